/*
 * Adds length, duration and difficulty after the nine base columns, read as a double and two
 * integers. With BaseItemConverter returning 9, they land at 9, 10 and 11, and convert returns 12.
 * BaseTripBinder formats these same three values.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.treespot_database.tables.treespotTable.TripTable
import pl.norririo.framework.treespot_framework.entities.SimpleTrip

/**
 * Reads trip list rows with their trip attributes (ItemSqlBuilder.withTripAttributes) as SimpleTrip.
 */
class SimpleTripConverter : BaseItemConverter<SimpleTrip>() {

    override val columns: MutableList<String?>
        get() = super.columns.apply {
            addAll(listOf(TripTable.Columns.LENGTH, TripTable.Columns.DURATION, TripTable.Columns.DIFFICULTY))
        }

    override fun createInstance(id: Int) = SimpleTrip(id)

    override fun convert(cursor: Cursor, entity: SimpleTrip): Int {
        val index = super.convert(cursor, entity)
        // The length column fills distance.
        isCorrect(indexes[index]) { entity.distance = cursor.getDouble(it) }
        isCorrect(indexes[index + 1]) { entity.duration = cursor.getInt(it) }
        isCorrect(indexes[index + 2]) { entity.difficulty = cursor.getInt(it) }
        return index + 3
    }
}
