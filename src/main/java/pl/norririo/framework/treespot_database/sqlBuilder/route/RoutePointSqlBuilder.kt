/*
 * Builds the query of route points by chained calls on one builder: withAll adds each point's
 * position, elevation, zoom and segment, and filterBySegmentId narrows to chosen segments.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.RoutePointTable
import pl.norririo.framework.treespot_database.tables.treespotTable.RoutePointTable.Columns.Companion as Point
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The query of route points; the points of a segment follow each other in id order.
 */
class RoutePointSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = Point.ID

    override fun getTableName() = RoutePointTable.TABLE_NAME

    fun withAll() = apply {
        // The segment id is selected too, so rows of several segments can be told apart.
        columns.addAll(listOf(Point.LATITUDE, Point.LONGITUDE, Point.ELEVATION, Point.ZOOM, Point.ROUTE_SEGMENT_ID))
    }

    fun filterBySegmentId(func: (String) -> FilterOption) = apply { filterOn(Point.ROUTE_SEGMENT_ID, func) }
}
