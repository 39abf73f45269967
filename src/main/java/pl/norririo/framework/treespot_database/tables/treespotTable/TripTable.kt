package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the trip table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface TripTable {

    companion object {
        const val TABLE_NAME = "trip"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val LENGTH = "$TABLE_NAME.length"
            const val DURATION = "$TABLE_NAME.duration"
            const val DIFFICULTY = "$TABLE_NAME.difficulty"
        }
    }
}
