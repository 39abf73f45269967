/*
 * Fills a Multimedia from six columns: owning item id, type, role, author, title and data. Reads
 * go through isCorrect in the order of columns, and convert returns 6, the number of columns
 * consumed.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable.Columns.Companion as Column

/**
 * Reads multimedia rows.
 */
class MultimediaConverter : ConverterImpl<Multimedia>() {
    override val columns: MutableList<String?>
        get() = mutableListOf(Column.ITEM_ID, Column.TYPE, Column.ROLE, Column.AUTHOR, Column.TITLE, Column.DATA)

    override fun createInstance(id: Int) = Multimedia(id)

    override fun convert(cursor: Cursor, entity: Multimedia): Int {
        isCorrect(indexes[0]) { entity.itemId = cursor.getInt(it) }
        // The stored type is an integer mapped through MultimediaType.fromInt.
        isCorrect(indexes[1]) { entity.type = MultimediaType.fromInt(cursor.getInt(it)) }
        isCorrect(indexes[2]) { entity.role = cursor.getString(it) }
        isCorrect(indexes[3]) { entity.author = cursor.getString(it) }
        isCorrect(indexes[4]) { entity.title = cursor.getString(it) }
        // The raw data string is handed to setData unparsed.
        isCorrect(indexes[5]) { entity.setData(cursor.getString(it)) }
        return 6
    }
}
