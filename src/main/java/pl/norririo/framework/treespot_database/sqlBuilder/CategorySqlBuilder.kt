package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemCategoryTable
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The query of item categories.
 */
class CategorySqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = ItemCategoryTable.Columns.ID

    override fun getTableName() = ItemCategoryTable.TABLE_NAME

    /**
     * The name from the translation table, as category_name.
     */
    fun withName() = apply {
        join(ItemCategoryTable.Translation.TABLE_NAME, ItemCategoryTable.Translation.ITEM_CATEGORY_ID, ItemCategoryTable.Columns.ID)
        columns.add(ItemCategoryTable.Translation.NAME)
    }

    /**
     * On the category type, whose values are CategoryType texts.
     */
    fun filterByType(func: (String) -> FilterOption) = apply { filterOn(ItemCategoryTable.Columns.TYPE, func) }

    fun filterByParentId(func: (String) -> FilterOption) = apply { filterOn(ItemCategoryTable.Columns.PARENT_ID, func) }
}
