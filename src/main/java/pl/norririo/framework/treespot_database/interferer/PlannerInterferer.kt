package pl.norririo.framework.treespot_database.interferer

import android.database.sqlite.SQLiteDatabase
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_database.tables.treespotTable.PlannerTable

/**
 * Keeps the user's planner: its table (the items saved, by PlannerType text) is made with the
 * database and, not being content, survives the content updates and structure rebuilds.
 */
object PlannerInterferer : DatabaseInterferer {

    override fun onStructureCreated(database: SQLiteDatabase) = database.execSQL(
        "CREATE TABLE IF NOT EXISTS ${PlannerTable.TABLE_NAME} " +
            "(item_id INTEGER NOT NULL, type TEXT NOT NULL, PRIMARY KEY (item_id, type))"
    )
}
