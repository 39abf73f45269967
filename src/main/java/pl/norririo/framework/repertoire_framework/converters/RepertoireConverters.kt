/*
 * Turns query rows into Show and VenueWithShow entities. Each converter names the columns it
 * reads, creates the entity from the row id, and fills the other fields from the cursor.
 */
package pl.norririo.framework.repertoire_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_database.tables.treespotTable.ShowTable.Columns.Companion as ShowColumns
import pl.norririo.framework.treespot_database.tables.treespotTable.VenueShowTimeTable.Columns.Companion as ShowTime

/**
 * Reads show rows (ShowSqlBuilder).
 */
class ShowConverter : ConverterImpl<Show>() {
    /**
     * A new list is built on every read. Its order is the order of the indexes used in convert, so
     * the two must change together.
     */
    override val columns: MutableList<String?>
        get() = mutableListOf(ShowColumns.TITLE, ShowColumns.DESCRIPTION, ShowColumns.DURATION, ShowColumns.PHOTO_ID)

    override fun createInstance(id: Int) = Show(id)

    override fun convert(cursor: Cursor, entity: Show): Int {
        isCorrect(indexes[0]) { entity.title = cursor.getString(it) }
        isCorrect(indexes[1]) { entity.description = cursor.getString(it) }
        isCorrect(indexes[2]) { entity.duration = cursor.getInt(it) }
        isCorrect(indexes[3]) { entity.photoId = cursor.getInt(it) }
        // Equals the number of columns listed above.
        return 4
    }
}

/**
 * Reads show time rows (VenueShowTimeSqlBuilder.withAll).
 */
class VenueWithShowConverter : ConverterImpl<VenueWithShow>() {
    /**
     * The last two are plain names, not table constants, so the show time query must select the
     * show title and venue name under exactly these names.
     */
    override val columns: MutableList<String?>
        get() = mutableListOf(ShowTime.SHOW_ID, ShowTime.VENUE_ID, ShowTime.DATE_START, "show_title", "venue_name")

    override fun createInstance(id: Int) = VenueWithShow(id)

    override fun convert(cursor: Cursor, entity: VenueWithShow): Int {
        isCorrect(indexes[0]) { entity.showId = cursor.getInt(it) }
        isCorrect(indexes[1]) { entity.venueId = cursor.getInt(it) }
        isCorrect(indexes[2]) { entity.dateStart = cursor.getString(it) }
        isCorrect(indexes[3]) { entity.showTitle = cursor.getString(it) }
        isCorrect(indexes[4]) { entity.venueName = cursor.getString(it) }
        // Five, as many as the columns read.
        return 5
    }
}
