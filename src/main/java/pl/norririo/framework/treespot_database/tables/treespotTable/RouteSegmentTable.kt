package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the route_segment table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface RouteSegmentTable {

    companion object {
        const val TABLE_NAME = "route_segment"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val START_NODE_ID = "$TABLE_NAME.start_node_id"
            const val END_NODE_ID = "$TABLE_NAME.end_node_id"
            const val DISTANCE = "$TABLE_NAME.distance"
            const val ZOOM = "$TABLE_NAME.zoom"
            const val WEIGHT = "$TABLE_NAME.weight"
            const val NE_LATITUDE = "$TABLE_NAME.ne_latitude"
            const val NE_LONGITUDE = "$TABLE_NAME.ne_longitude"
            const val SW_LATITUDE = "$TABLE_NAME.sw_latitude"
            const val SW_LONGITUDE = "$TABLE_NAME.sw_longitude"
        }
    }
}
