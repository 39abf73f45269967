/*
 * Holds the names of the item table and its columns as constants; each column name carries the
 * item prefix, so it stays unambiguous in the queries that join other tables to item.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the item table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface ItemTable {

    companion object {
        const val TABLE_NAME = "item"
    }

    interface Columns {
        companion object {
            /**
             * For example, ID is "item.id"; the constants are compile-time, so builders can splice
             * them into other constants such as HAS_PHOTO.
             */
            const val ID = "$TABLE_NAME.id"
            const val TYPE = "$TABLE_NAME.type"
            const val CATEGORY_ID = "$TABLE_NAME.category_id"
            const val NAME = "$TABLE_NAME.name"
            const val ADDRESS = "$TABLE_NAME.address"
            const val CITY = "$TABLE_NAME.city"
            const val DESCRIPTION = "$TABLE_NAME.description"
            const val PHONE = "$TABLE_NAME.phone"
            const val EMAIL = "$TABLE_NAME.email"
            const val WWW = "$TABLE_NAME.www"
            const val LATITUDE = "$TABLE_NAME.latitude"
            const val LONGITUDE = "$TABLE_NAME.longitude"
            const val RECOMMENDED = "$TABLE_NAME.recommended"
            const val WEIGHT = "$TABLE_NAME.weight"
            const val PHOTO_ID = "$TABLE_NAME.photo_id"
            /**
             * ItemSqlBuilder compares DATE_START as text, and it sorts by it and by DATE_MODIFY.
             */
            const val DATE_START = "$TABLE_NAME.date_start"
            const val DATE_END = "$TABLE_NAME.date_end"
            const val DATE_ADD = "$TABLE_NAME.date_add"
            const val DATE_MODIFY = "$TABLE_NAME.date_modify"
        }
    }
}
