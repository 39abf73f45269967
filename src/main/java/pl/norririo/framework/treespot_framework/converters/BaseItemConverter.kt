/*
 * Maps the nine item columns of a list row onto an AbstractSimpleItem, while subclasses supply
 * createInstance and append further columns. The column list is built anew on each access, so a
 * subclass can append to super.columns without growing a shared list. convert reads indexes in the
 * same order as columns and returns 9, the index where a subclass's own columns start.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable.Columns.Companion as Item
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Reads the columns of an item list row (ItemSqlBuilder.withSimple) into any item entity; the
 * subclasses append their own columns and read them from the index convert returns.
 */
abstract class BaseItemConverter<T : AbstractSimpleItem> : ConverterImpl<T>() {

    override val columns: MutableList<String?>
        get() = mutableListOf(
            Item.CATEGORY_ID, Item.NAME, Item.ADDRESS, Item.CITY, Item.RECOMMENDED,
            Item.LATITUDE, Item.LONGITUDE, Item.PHOTO_ID, Item.WEIGHT
        )

    override fun convert(cursor: Cursor, entity: T): Int {
        isCorrect(indexes[0]) { entity.categoryId = cursor.getInt(it) }
        isCorrect(indexes[1]) { entity.name = cursor.getString(it) }
        isCorrect(indexes[2]) { entity.address = cursor.getString(it) }
        isCorrect(indexes[3]) { entity.city = cursor.getString(it) }
        isCorrect(indexes[4]) { entity.recommended = cursor.getInt(it) }
        // position is set only when both latitude and longitude pass isCorrect; one of them alone
        // leaves it unset.
        isCorrect(indexes[5]) { latitude ->
            isCorrect(indexes[6]) { entity.position = LatLng(cursor.getDouble(latitude), cursor.getDouble(it)) }
        }
        isCorrect(indexes[7]) { entity.photoId = cursor.getInt(it) }
        isCorrect(indexes[8]) { entity.weight = cursor.getInt(it) }
        return 9
    }
}
