package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the route_node table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface RouteNodeTable {

    companion object {
        const val TABLE_NAME = "route_node"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val LATITUDE = "$TABLE_NAME.latitude"
            const val LONGITUDE = "$TABLE_NAME.longitude"
            const val ELEVATION = "$TABLE_NAME.elevation"
        }
    }
}
