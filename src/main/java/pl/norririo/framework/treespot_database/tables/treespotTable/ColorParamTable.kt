package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the color_param table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface ColorParamTable {

    companion object {
        const val TABLE_NAME = "color_param"
    }

    interface Columns {
        companion object {
            const val PARAM_ID = "$TABLE_NAME.param_id"
            const val COLOR = "$TABLE_NAME.color"
        }
    }
}
