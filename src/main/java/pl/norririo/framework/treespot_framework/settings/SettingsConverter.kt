/*
 * Turns a cursor row with "key" and "value" columns into one entry in a SettingEntity's
 * customAttributes, reading each column only when isCorrect accepts its index.
 */
package pl.norririo.framework.treespot_framework.settings

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.entities.SettingEntity

class SettingsConverter: ConverterImpl<SettingEntity>() {
    override val columns: MutableList<String?>
        get() = mutableListOf("key","value")

    override fun createInstance(id: Int) = SettingEntity()

    override fun convert(cursor: Cursor, entity: SettingEntity): Int {
        var key: String? = null
        var value: String? = null
        this.isCorrect(this.indexes[0]){
            key = cursor.getString(it)
        }
        this.isCorrect(this.indexes[1]){
            value = cursor.getString(it)
        }
        // A row with a null or unreadable key or value adds nothing.
        if (key != null && value != null)
            entity.customAttributes[key!!] = value as Any
        // Returns 2 even when nothing was stored.
        return 2
    }
}
