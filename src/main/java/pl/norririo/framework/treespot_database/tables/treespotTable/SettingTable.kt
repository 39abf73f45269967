package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the setting table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface SettingTable {

    companion object {
        const val TABLE_NAME = "setting"
    }

    interface Columns {
        companion object {
            const val KEY = "$TABLE_NAME.key"
            const val VALUE = "$TABLE_NAME.value"
        }
    }
}
