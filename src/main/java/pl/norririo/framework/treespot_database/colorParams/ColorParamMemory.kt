package pl.norririo.framework.treespot_database.colorParams

import android.graphics.Color
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.tables.treespotTable.ColorParamTable

/**
 * The colour params of the content: the colours a route segment is drawn with, by param id.
 */
object ColorParamMemory {

    class ColorParam(val param_id: Int, val values: IntArray)

    /**
     * Read from the current database on each access, so it follows the updates.
     */
    val params: List<ColorParam>
        get() = TreespotDatabaseManager.currentDatabase.readableDatabase.rawQuery(
            "SELECT ${ColorParamTable.Columns.PARAM_ID}, ${ColorParamTable.Columns.COLOR} FROM ${ColorParamTable.TABLE_NAME}",
            null
        ).use { cursor ->
            val colors = LinkedHashMap<Int, MutableList<Int>>()
            while (cursor.moveToNext()) {
                colors.getOrPut(cursor.getInt(0)) { mutableListOf() }.add(Color.parseColor(cursor.getString(1)))
            }
            colors.map { (id, values) -> ColorParam(id, values.toIntArray()) }
        }
}
