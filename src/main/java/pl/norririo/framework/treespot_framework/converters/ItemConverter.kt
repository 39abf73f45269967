/*
 * Extends the list-row reading with the item's type, description and contact columns, followed by
 * the multimedia columns. Reading continues from the index BaseItemConverter returns, so type sits
 * at 9, www at 13 and the multimedia columns from 14. convert returns 14 plus the multimedia
 * column count.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable.Columns.Companion as ItemColumns
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository

/**
 * Reads whole items (ItemSqlBuilder.withAllForItem) as Item. When the query selected the
 * multimedia id columns and the item has any multimedia, its rows are loaded into multimediaList.
 */
class ItemConverter : BaseItemConverter<Item>() {

    /**
     * Created on first use, so a converter that meets no item with multimedia never builds one.
     */
    private val multimediaRepository by lazy { MultimediaRepository() }

    override val columns: MutableList<String?>
        get() = super.columns.apply {
            addAll(listOf(ItemColumns.TYPE, ItemColumns.DESCRIPTION, ItemColumns.PHONE, ItemColumns.EMAIL, ItemColumns.WWW))
            addAll(MultimediaType.getColumns())
        }

    override fun createInstance(id: Int) = Item(id)

    override fun convert(cursor: Cursor, entity: Item): Int {
        val index = super.convert(cursor, entity)
        isCorrect(indexes[index]) { entity.categoryType = CategoryType.fromString(cursor.getString(it)) }
        isCorrect(indexes[index + 1]) { entity.description = cursor.getString(it) }
        isCorrect(indexes[index + 2]) { entity.phone = cursor.getString(it) }
        isCorrect(indexes[index + 3]) { entity.email = cursor.getString(it) }
        isCorrect(indexes[index + 4]) { entity.www = cursor.getString(it) }
        val end = index + 5 + MultimediaType.getColumns().size
        var hasMultimedia = false
        (index + 5 until end).forEach { isCorrect(indexes[it]) { hasMultimedia = true } }
        // Waits on the converting thread for loadMultimedias, once for each item that has
        // multimedia.
        if (hasMultimedia) entity.multimediaList = multimediaRepository.loadMultimedias(entity.id).blockingGet()
        return end
    }
}
