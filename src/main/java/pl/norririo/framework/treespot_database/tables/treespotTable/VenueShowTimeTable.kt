package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the venue_show_time table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface VenueShowTimeTable {

    companion object {
        const val TABLE_NAME = "venue_show_time"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val SHOW_ID = "$TABLE_NAME.show_id"
            const val VENUE_ID = "$TABLE_NAME.venue_id"
            const val DATE_START = "$TABLE_NAME.date_start"
        }
    }
}
