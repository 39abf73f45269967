package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the route_point table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface RoutePointTable {

    companion object {
        const val TABLE_NAME = "route_point"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val ROUTE_SEGMENT_ID = "$TABLE_NAME.route_segment_id"
            const val LATITUDE = "$TABLE_NAME.latitude"
            const val LONGITUDE = "$TABLE_NAME.longitude"
            const val ELEVATION = "$TABLE_NAME.elevation"
            const val ZOOM = "$TABLE_NAME.zoom"
        }
    }
}
