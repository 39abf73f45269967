/*
 * Holds SQL name constants for the item_category table and its translation table, each column
 * prefixed with its table name so it stays unambiguous in joined queries.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface ItemCategoryTable {

    companion object {
        const val TABLE_NAME = "item_category"
    }

    /**
     * TABLE_NAME here shadows the outer one, so these columns are qualified with
     * item_category_translation.
     */
    interface Translation {
        companion object {
            const val TABLE_NAME = "item_category_translation"
            /**
             * Carries the alias category_name, so it fits a select list rather than a filter or
             * ordering clause.
             */
            val NAME = "$TABLE_NAME.name as category_name"
            val ITEM_CATEGORY_ID = "$TABLE_NAME.item_category_id"
            val LANG = "$TABLE_NAME.lang"
            val TAGS = "$TABLE_NAME.tags"
        }
    }

    /**
     * Columns declares no TABLE_NAME, so these resolve to item_category.
     */
    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val MARKER = "$TABLE_NAME.marker"
            const val ICON = "$TABLE_NAME.icon"
            const val DATE_MODIFY = "$TABLE_NAME.date_modify"
            const val PARENT_ID = "$TABLE_NAME.parent_id"
            const val PUBLIC_APP = "$TABLE_NAME.public_app"
            const val SLUG = "$TABLE_NAME.slug"
            const val SEQUENCE = "$TABLE_NAME.sequence"
            const val TYPE = "$TABLE_NAME.type"
        }
    }
}
