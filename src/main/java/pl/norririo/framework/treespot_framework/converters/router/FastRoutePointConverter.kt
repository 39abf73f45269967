package pl.norririo.framework.treespot_framework.converters.router

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.treespot_database.tables.treespotTable.RoutePointTable.Columns.Companion as Point

/**
 * Reads route_point rows of a query that selects all their columns (RoutePointSqlBuilder.withAll),
 * finding the column positions once and then building each point straight from the cursor, since
 * the router loads every point of the graph.
 */
class FastRoutePointConverter : Converter<RoutePoint> {

    override fun convertAll(cursor: Cursor): List<RoutePoint> {
        val indexes = COLUMNS.map { cursor.getColumnIndexOrThrow(it) }
        val points = ArrayList<RoutePoint>(cursor.count)
        while (cursor.moveToNext()) points.add(RoutePoint(cursor, indexes))
        return points
    }

    companion object {
        /**
         * In the order RoutePoint(cursor, indexes) reads them.
         */
        private val COLUMNS = listOf(Point.LATITUDE, Point.LONGITUDE, Point.ELEVATION, Point.ZOOM, Point.ID, Point.ROUTE_SEGMENT_ID)
            .map { it.substringAfter('.') }
    }
}
