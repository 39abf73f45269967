package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.treespot_framework.entities.ItemCategory

/**
 * Reads category rows selected with their names (CategorySqlBuilder.withName).
 */
class ItemCategoryConverter : Converter<ItemCategory> {

    override fun convertAll(cursor: Cursor): List<ItemCategory> {
        val name = cursor.getColumnIndex("category_name")
        return generateSequence { cursor.takeIf { it.moveToNext() }?.run { ItemCategory(getInt(0), getString(name) ?: "") } }.toList()
    }
}
