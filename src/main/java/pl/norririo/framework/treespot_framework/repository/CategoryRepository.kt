/*
 * Loads categories together with their direct sub-categories. One query reads the categories the
 * caller's builder selects. Then a second query runs for each of them, filtered by parent id and
 * selecting names.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.converters.ItemCategoryConverter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Reads item categories from the content database.
 */
class CategoryRepository : Repository<ItemCategory>(ItemCategoryConverter(), TreespotDatabaseManager) {

    /**
     * The categories the builder selects, each with the categories whose parent it is, read on the
     * io scheduler.
     */
    fun loadCategoriesWithChild(sqlBuilder: CategorySqlBuilder): Single<List<ItemCategoryWithChilds>> =
        getAndConvertItems(sqlBuilder.buildSql()).map { categories ->
            categories.map { category ->
                val children = CategorySqlBuilder().withName().filterByParentId { FilterOption.EQ(it, category.id) }
                // blockingGet runs inside map, so it executes on the io thread chosen by
                // subscribeOn. N categories cost N+1 queries, and a category with no children gets
                // an empty list.
                ItemCategoryWithChilds(category, getAndConvertItems(children.buildSql()).blockingGet())
            }
        }.subscribeOn(Schedulers.io())
}
