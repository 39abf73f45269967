package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the show table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface ShowTable {

    companion object {
        const val TABLE_NAME = "show"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val TITLE = "$TABLE_NAME.title"
            const val DESCRIPTION = "$TABLE_NAME.description"
            const val DURATION = "$TABLE_NAME.duration"
            const val PHOTO_ID = "$TABLE_NAME.photo_id"
        }
    }
}
