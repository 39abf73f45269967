/*
 * Builds the query of shows by chained calls on one builder; the show creators of ShowRepository
 * take it as their query, and withAll selects the four columns a Show holds besides its id.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.repertoire

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.ShowTable
import pl.norririo.framework.treespot_database.tables.treespotTable.ShowTable.Columns.Companion as Show
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The query of repertoire shows.
 */
class ShowSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = Show.ID

    override fun getTableName() = ShowTable.TABLE_NAME

    fun withTitle() = apply { columns.add(Show.TITLE) }

    fun withAll() = apply { columns.addAll(listOf(Show.TITLE, Show.DESCRIPTION, Show.DURATION, Show.PHOTO_ID)) }

    /**
     * LoadShowFilter fits here: given show.id, it returns an equality with its id.
     */
    fun filterById(func: (String) -> FilterOption) = apply { filterOn(Show.ID, func) }
}
