/*
 * Task functions that fill a simple item list by category type, one category or several
 * categories, then set the screen's title. Each one hands fragment.loadItems a lambda that adds
 * one filter to the fragment's itemSqlBuilder. A type title comes straight from a string resource.
 * Category titles need a query, so they arrive asynchronously.
 */
package pl.norririo.framework.treespot_framework.taskFactories

import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Loads the list's items of one category type; the type names the screen.
 */
class LoadByCategoryTypeFunction : (CategoryType, AbstractSimpleItemListFragment<*>) -> Unit {
    override fun invoke(type: CategoryType, fragment: AbstractSimpleItemListFragment<*>) {
        fragment.loadItems { fragment.itemSqlBuilder.filterByType { FilterOption.EQ(it, type) } }
        // The title is set at once, with no database read.
        fragment.viewModel.titleProvider.pushToRelay(fragment.getString(type.textId))
    }
}

/**
 * Loads the list's items of one category; the category names the screen.
 */
class LoadByCategoryIdFunction : (Int, AbstractSimpleItemListFragment<*>) -> Unit {
    override fun invoke(categoryId: Int, fragment: AbstractSimpleItemListFragment<*>) {
        fragment.loadItems { fragment.itemSqlBuilder.filterByMainCategoryId { FilterOption.EQ(it, categoryId) } }
        publishCategoryNames(listOf(categoryId), fragment)
    }
}

/**
 * Loads the list's items of any of the categories; their names name the screen.
 */
class LoadByCategoryIdsFunction : (List<Int>, AbstractSimpleItemListFragment<*>) -> Unit {
    override fun invoke(ids: List<Int>, fragment: AbstractSimpleItemListFragment<*>) {
        // Matches items whose main category is any of the ids.
        fragment.loadItems { fragment.itemSqlBuilder.filterByMainCategoryId { FilterOption.IN(it, ids) } }
        publishCategoryNames(ids, fragment)
    }
}

/**
 * Reads every category's name and keeps the ones whose id is in ids. Names are joined with ", " in
 * query order, not in the order of ids. For example, ids [7, 3] may become "Parks, Museums". Ids
 * that are not found are dropped, and if none match, the title is empty.
 */
private fun publishCategoryNames(ids: List<Int>, fragment: AbstractSimpleItemListFragment<*>) {
    // The subscription joins the fragment's compositeDisposable. Without observeOn, pushToRelay
    // runs on the io thread. On error the stack trace is printed and the title is left unchanged.
    fragment.compositeDisposable.add(
        Repository(ItemCategoryConverter(), TreespotDatabaseManager)
            .getAndConvertItems(CategorySqlBuilder().withName().buildSql())
            .subscribeOn(Schedulers.io())
            .subscribe({ categories ->
                fragment.viewModel.titleProvider.pushToRelay(categories.filter { it.id in ids }.joinToString { it.name })
            }, { it.printStackTrace() })
    )
}
