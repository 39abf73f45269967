package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the multimedia table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface MultimediaTable {

    companion object {
        const val TABLE_NAME = "multimedia"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val TYPE = "$TABLE_NAME.type"
            const val ROLE = "$TABLE_NAME.role"
            const val AUTHOR = "$TABLE_NAME.author"
            const val TITLE = "$TABLE_NAME.title"
            const val DATA = "$TABLE_NAME.data"
            const val ORDINARY = "$TABLE_NAME.ordinary"
        }
    }
}
