package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the item_has_item table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface ItemHasItemTable {

    companion object {
        const val TABLE_NAME = "item_has_item"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val RELATED_ITEM_ID = "$TABLE_NAME.related_item_id"
        }
    }
}
