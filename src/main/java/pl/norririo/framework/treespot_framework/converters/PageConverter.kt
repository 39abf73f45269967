/*
 * Fills a Page with its images and content columns as raw strings, reading through isCorrect in
 * the order of columns. convert returns 2, the number of columns used.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_database.tables.treespotTable.PageTable
import pl.norririo.framework.treespot_framework.entities.Page

/**
 * Reads page rows.
 */
class PageConverter : ConverterImpl<Page>() {
    override val columns: MutableList<String?>
        get() = mutableListOf(PageTable.Columns.IMAGES, PageTable.Columns.CONTENT)

    override fun createInstance(id: Int) = Page(id)

    override fun convert(cursor: Cursor, entity: Page): Int {
        isCorrect(indexes[0]) { entity.images = cursor.getString(it) }
        isCorrect(indexes[1]) { entity.content = cursor.getString(it) }
        return 2
    }
}
