/*
 * Builds the query of show times, each row joined with its show and with the item that is its
 * venue; the creators of VenueShowTimeRepository take it as their query, and one VenueWithShow
 * holds one row.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.repertoire

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable
import pl.norririo.framework.treespot_database.tables.treespotTable.ShowTable
import pl.norririo.framework.treespot_database.tables.treespotTable.VenueShowTimeTable
import pl.norririo.framework.treespot_database.tables.treespotTable.VenueShowTimeTable.Columns.Companion as ShowTime
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The query of show times at venues, with the show's title and the venue's name.
 */
class VenueShowTimeSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = ShowTime.ID

    override fun getTableName() = VenueShowTimeTable.TABLE_NAME

    /**
     * Adds show_title and venue_name to the show time's own columns.
     */
    fun withAll() = apply {
        join(ShowTable.TABLE_NAME, ShowTable.Columns.ID, ShowTime.SHOW_ID)
        join(ItemTable.TABLE_NAME, ItemTable.Columns.ID, ShowTime.VENUE_ID)
        // show.title and item.name get the aliases show_title and venue_name, the names the result
        // rows carry them under.
        columns.addAll(listOf(
            ShowTime.SHOW_ID, ShowTime.VENUE_ID, ShowTime.DATE_START,
            "${ShowTable.Columns.TITLE} as show_title", "${ItemTable.Columns.NAME} as venue_name"
        ))
    }

    /**
     * LoadVenueShowTimeFilter fits here, giving an equality on the show time's id.
     */
    fun filterById(func: (String) -> FilterOption) = apply { filterOn(ShowTime.ID, func) }
}
