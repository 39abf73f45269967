/*
 * Combines the base list columns, description, the trip attributes and the multimedia columns for
 * one trip. After BaseItemConverter's 9, description is at 9, length at 10, duration at 11 and
 * difficulty at 12, with the multimedia columns starting at 13; convert returns 13 plus their
 * count. As in ItemConverter, any selected multimedia column that passes isCorrect triggers a
 * blocking loadMultimedias for the trip.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable.Columns.Companion as ItemColumns
import pl.norririo.framework.treespot_database.tables.treespotTable.TripTable
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository

/**
 * Reads a trip for its detail screen (ItemSqlBuilder.withAllForItem with withTripAttributes) as
 * Trip, with its multimedia loaded when the item has any.
 */
class TripConverter : BaseItemConverter<Trip>() {

    /**
     * Created lazily, so trips without multimedia never construct it.
     */
    private val multimediaRepository by lazy { MultimediaRepository() }

    override val columns: MutableList<String?>
        get() = super.columns.apply {
            addAll(listOf(ItemColumns.DESCRIPTION, TripTable.Columns.LENGTH, TripTable.Columns.DURATION, TripTable.Columns.DIFFICULTY))
            addAll(MultimediaType.getColumns())
        }

    override fun createInstance(id: Int) = Trip(id)

    override fun convert(cursor: Cursor, entity: Trip): Int {
        val index = super.convert(cursor, entity)
        isCorrect(indexes[index]) { entity.description = cursor.getString(it) }
        isCorrect(indexes[index + 1]) { entity.distance = cursor.getDouble(it) }
        isCorrect(indexes[index + 2]) { entity.duration = cursor.getInt(it) }
        isCorrect(indexes[index + 3]) { entity.difficulty = cursor.getInt(it) }
        val end = index + 4 + MultimediaType.getColumns().size
        var hasMultimedia = false
        (index + 4 until end).forEach { isCorrect(indexes[it]) { hasMultimedia = true } }
        if (hasMultimedia) entity.multimediaList = multimediaRepository.loadMultimedias(entity.id).blockingGet()
        return end
    }
}
