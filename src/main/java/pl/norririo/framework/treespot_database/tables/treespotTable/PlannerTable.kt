package pl.norririo.framework.treespot_database.tables.treespotTable

/**
 * Names of the planner table and of its columns (qualified by the table), shared by the builders and
 * the converters.
 */
interface PlannerTable {

    companion object {
        const val TABLE_NAME = "planner"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val TYPE = "$TABLE_NAME.type"
        }
    }
}
