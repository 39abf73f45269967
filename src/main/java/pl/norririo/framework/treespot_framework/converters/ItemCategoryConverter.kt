/*
 * Builds one ItemCategory per remaining cursor row, taking the id from the first column and the
 * name from category_name.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.treespot_framework.entities.ItemCategory

/**
 * Reads category rows (CategorySqlBuilder, with withName) as ItemCategory.
 */
class ItemCategoryConverter : Converter<ItemCategory> {

    override fun convertAll(cursor: Cursor): List<ItemCategory> {
        // The index is -1 when the query did not select category_name; names then become empty, as
        // do null names.
        val name = cursor.getColumnIndex("category_name")
        return generateSequence {
            if (cursor.moveToNext()) ItemCategory(cursor.getInt(0), if (name < 0) "" else cursor.getString(name).orEmpty()) else null
        }.toList()
    }
}
