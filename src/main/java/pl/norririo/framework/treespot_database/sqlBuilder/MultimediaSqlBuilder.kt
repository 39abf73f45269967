/*
 * Builds the query of multimedia rows by chained calls, each returning the same builder: with*
 * calls add columns, filterByItemId narrows to the rows of chosen items, and sortByOrdinary orders
 * the rows by their ordinary column.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable.Columns.Companion as Multimedia
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * The query of multimedia rows.
 */
class MultimediaSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = Multimedia.ID

    override fun getTableName() = MultimediaTable.TABLE_NAME

    /**
     * The MultimediaType value.
     */
    fun withType() = apply { columns.add(Multimedia.TYPE) }

    fun withItemId() = apply { columns.add(Multimedia.ITEM_ID) }

    /**
     * Every column a Multimedia holds.
     */
    fun withAll() = apply {
        columns.addAll(listOf(Multimedia.ITEM_ID, Multimedia.TYPE, Multimedia.ROLE, Multimedia.AUTHOR, Multimedia.TITLE, Multimedia.DATA))
    }

    /**
     * func gets the qualified column name multimedia.item_id and returns the condition on it, for
     * example an equality with one item's id.
     */
    fun filterByItemId(func: (String) -> FilterOption) = apply { filterOn(Multimedia.ITEM_ID, func) }

    fun sortByOrdinary(func: (String) -> SortOption) = apply { addSort(Multimedia.ORDINARY, func) }
}
