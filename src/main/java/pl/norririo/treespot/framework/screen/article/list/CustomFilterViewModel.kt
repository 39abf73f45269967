/*
 * For article lists, pushes a category filter built from the news category's child categories into
 * filterViewModelSubject, then returns the inherited result; other types only get the inherited
 * result.
 */
package pl.norririo.treespot.framework.screen.article.list

import io.reactivex.Observable

import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.treespot.framework_core.ProjectSettings

class CustomFilterViewModel : TreespotFilterViewModel() {

    override fun loadFilterModels(type: CategoryType): Observable<List<FilterModelType>> {
        when (type) {
            CategoryType.ARTICLE -> {
                // If no loaded category has NEWS_CATEGORY_ID, first() throws and the stream ends
                // with an error; each child is wrapped with an empty child list.
                loadCategoriesForFilterDialog(type)
                    .map { it.filter { it.id == ProjectSettings.NEWS_CATEGORY_ID } }
                    .map { it.first().childCategories.map { ItemCategoryWithChilds(it, emptyList()) } }
                    .map { listOf(FilterModelType.CategoryDialog(it)) }
                    .map { linkToPlaceFilterModels(it) }
                    .subscribe(filterViewModelSubject)
            }
            else -> {}
        }
        return super.loadFilterModels(type)
    }
}
