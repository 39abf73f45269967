/*
 * Adds the item's add date to the simple item mapping, storing it in the entity's custom
 * attributes under "dateAdd".
 */
package pl.norririo.treespot.framework.screen.article

import android.database.Cursor

import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem

class ArticleConverter : SimpleItemConverter() {
    override val columns: MutableList<String?>
        get() {
            val columns = super.columns
            // Appended last, so it lines up with the index the parent convert returns.
            columns.add("item.date_add")
            return columns
        }

    override fun convert(cursor: Cursor, entity: SimpleItem): Int {
        val index = super.convert(cursor, entity)
        isCorrect(indexes[index]) { entity.customAttributes["dateAdd"] = cursor.getString(it) }
        // Returns the next position so a subclass can append further columns.
        return index + 1
    }
}
