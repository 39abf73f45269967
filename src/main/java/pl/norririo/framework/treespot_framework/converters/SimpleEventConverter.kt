/*
 * Adds the start and end dates after the nine base columns. With BaseItemConverter returning 9,
 * the dates sit at 9 and 10, and convert returns 11.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import java.text.SimpleDateFormat
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable.Columns.Companion as Item
import pl.norririo.framework.treespot_framework.entities.SimpleEvent

/**
 * Reads event list rows (ItemSqlBuilder.withSimple with withDateStart and withDateEnd) as
 * SimpleEvent, the dates parsed from the content's "yyyy-MM-dd HH:mm:ss".
 */
class SimpleEventConverter : BaseItemConverter<SimpleEvent>() {

    /**
     * No locale is passed, so parsing uses the device default. Text whose start does not match the
     * pattern makes parse throw ParseException.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override val columns: MutableList<String?>
        get() = super.columns.apply { addAll(listOf(Item.DATE_START, Item.DATE_END)) }

    override fun createInstance(id: Int) = SimpleEvent(id)

    override fun convert(cursor: Cursor, entity: SimpleEvent): Int {
        val index = super.convert(cursor, entity)
        isCorrect(indexes[index]) { entity.dateStart = dateFormat.parse(cursor.getString(it)) }
        isCorrect(indexes[index + 1]) { entity.dateEnd = dateFormat.parse(cursor.getString(it)) }
        return index + 2
    }
}
