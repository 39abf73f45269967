package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.framework.treespot_framework.repository.CategoryRepository
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import kotlin.math.ceil

/**
 * The view model of the filter panel of a list screen, which the panel and the list share (the
 * activity's instance): the panel's widgets for the list's category type and the sort options
 * picked for the list.
 */
open class TreespotFilterViewModel : BaseFilterViewModel() {

    /**
     * The sort options of the list, the first one deciding first; none at first.
     */
    val pickedCollectionSortSubject: Subject<List<CollectionSortOption>> = BehaviorSubject.createDefault(emptyList())

    /**
     * The panel's widgets, the latest ones replayed.
     */
    val filterViewModelSubject: Subject<List<FilterModelType>> = BehaviorSubject.create()

    /**
     * Offers the widgets of a [type]'s list on [filterViewModelSubject], which is returned: the
     * dialog of the type's categories, for trips also their length range, for events the month
     * picker. Other types get none here.
     */
    open fun loadFilterModels(type: CategoryType): Observable<List<FilterModelType>> {
        if (type == CategoryType.PLACE || type == CategoryType.TRIP || type == CategoryType.EVENT) {
            loadCategoriesForFilterDialog(type)
                .map { categories ->
                    listOf(FilterModelType.CategoryDialog(categories)) + when (type) {
                        CategoryType.TRIP -> listOf(FilterModelType.TripLength(longestTripLength()))
                        CategoryType.EVENT -> listOf(FilterModelType.MonthDialog)
                        else -> emptyList()
                    }
                }
                .map { linkToPlaceFilterModels(it) }
                .subscribe(filterViewModelSubject)
        }
        return filterViewModelSubject
    }

    /**
     * The top categories of [type] with their sub-categories. It never completes, so what it
     * feeds (filterViewModelSubject) stays open for later loads.
     */
    fun loadCategoriesForFilterDialog(type: CategoryType): Observable<List<ItemCategoryWithChilds>> =
        CategoryRepository().loadCategoriesWithChild(
            CategorySqlBuilder().withName().filterByType { FilterOption.EQ(it, type) }.filterByParentId { FilterOption.ISNULL(it) }
        ).toObservable().concatWith(Observable.never())

    /**
     * Lets a subclass change the widgets before they are offered.
     */
    open fun linkToPlaceFilterModels(models: List<FilterModelType>): List<FilterModelType> = models

    /**
     * The longest trip's length in whole km, rounded up.
     */
    private fun longestTripLength() = ItemRepository(SimpleTripConverter())
        .loadItems(ItemSqlBuilder().withSimple().withTripAttributes())
        .blockingGet()
        .maxOfOrNull { ceil(it.distance).toInt() } ?: 0
}
