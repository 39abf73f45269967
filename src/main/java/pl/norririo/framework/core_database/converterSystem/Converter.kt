package pl.norririo.framework.core_database.converterSystem

import android.database.Cursor

/**
 * Turns the rows of a query into entities.
 */
interface Converter<T> {

    /**
     * Converts every row after the cursor's position; the cursor is left open.
     */
    fun convertAll(cursor: Cursor): List<T>
}
