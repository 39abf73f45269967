package pl.norririo.framework.core_database.converterSystem

import android.database.Cursor

/**
 * A converter that finds its [columns] among the query's result columns, creates each entity from
 * the row's first column (the id every builder selects first) and lets [convert] fill it.
 */
abstract class ConverterImpl<T> : Converter<T> {

    /**
     * The columns read, as the builders name them: "item.name" is found as "name" and
     * "x as y" as "y".
     */
    abstract val columns: MutableList<String?>

    /**
     * Cursor positions of [columns], in their order; -1 for a column the query did not select.
     */
    var indexes: List<Int> = emptyList()
        private set

    private lateinit var cursor: Cursor

    abstract fun createInstance(id: Int): T

    /**
     * Fills the entity from the current row and returns the position in [columns] after the last
     * one it read, where a subclass goes on.
     */
    abstract fun convert(cursor: Cursor, entity: T): Int

    /**
     * Runs [block] with the cursor position only when the column was selected and holds a value in
     * the current row.
     */
    fun isCorrect(index: Int, block: (Int) -> Unit) {
        if (index >= 0 && !cursor.isNull(index)) block(index)
    }

    /**
     * One conversion at a time: the cursor and its indexes are kept for [isCorrect].
     */
    @Synchronized
    override fun convertAll(cursor: Cursor): List<T> {
        this.cursor = cursor
        indexes = columns.map { column ->
            column?.let { cursor.getColumnIndex(it.substringAfterLast(" as ").substringAfterLast('.')) } ?: -1
        }
        val entities = mutableListOf<T>()
        while (cursor.moveToNext()) {
            entities.add(createInstance(cursor.getInt(0)).also { convert(cursor, it) })
        }
        return entities
    }
}
