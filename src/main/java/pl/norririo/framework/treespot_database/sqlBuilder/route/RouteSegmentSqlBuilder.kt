package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.RouteSegmentTable
import pl.norririo.framework.treespot_database.tables.treespotTable.RouteSegmentTable.Columns.Companion as Segment
import pl.norririo.framework.treespot_database.tables.treespotTable.TripHasRouteSegmentTable
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The query of route segments, alone or as parts of trips.
 */
class RouteSegmentSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = Segment.ID

    override fun getTableName() = RouteSegmentTable.TABLE_NAME

    fun withAll() = apply {
        columns.addAll(listOf(
            Segment.START_NODE_ID, Segment.END_NODE_ID, Segment.DISTANCE, Segment.ZOOM, Segment.WEIGHT,
            Segment.NE_LATITUDE, Segment.NE_LONGITUDE, Segment.SW_LATITUDE, Segment.SW_LONGITUDE
        ))
    }

    /**
     * Whether the trip runs the segment from its end node; one row per trip of the segment.
     */
    fun withReversed() = apply {
        joinTrips()
        columns.add(TripHasRouteSegmentTable.Columns.REVERSED)
    }

    fun filterByTripId(func: (String) -> FilterOption) = apply {
        joinTrips()
        filterOn(TripHasRouteSegmentTable.Columns.TRIP_ID, func)
    }

    private fun joinTrips() =
        join(TripHasRouteSegmentTable.TABLE_NAME, TripHasRouteSegmentTable.Columns.ROUTE_SEGMENT_ID, Segment.ID)
}
