package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the trip_has_route_segment table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface TripHasRouteSegmentTable {

    companion object {
        const val TABLE_NAME = "trip_has_route_segment"
    }

    interface Columns {
        companion object {
            const val TRIP_ID = "$TABLE_NAME.trip_id"
            const val ROUTE_SEGMENT_ID = "$TABLE_NAME.route_segment_id"
            const val SEQUENCE = "$TABLE_NAME.sequence"
            const val REVERSED = "$TABLE_NAME.reversed"
        }
    }
}
