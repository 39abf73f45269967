/*
 * Backs typed properties with one SharedPreferences file. Each inner delegate reads straight from
 * the file, falling back to its default, and writes through the single shared editor, applying at
 * once. Subclasses declare their settings as properties delegated to these classes.
 */
package pl.norririo.framework.core_database.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A named SharedPreferences file with property delegates for its typed values.
 */
open class Preferences(preferencesName: String, application: Application) {

    protected val prefs: SharedPreferences = application.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    /**
     * One editor for the file: a change put without apply is written by the next apply.
     */
    protected val editor: SharedPreferences.Editor = prefs.edit()

    inner class BoolPref(private val key: String, private val default: Boolean) : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getBoolean(key, default)
        // The apply call also writes any change left pending in the shared editor, so changes to
        // different keys go out together.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) = editor.putBoolean(key, value).apply()
    }

    inner class IntPref(private val key: String, private val default: Int) : ReadWriteProperty<Any, Int> {
        /**
         * A key never written reads as the given default, and nothing is stored for it.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getInt(key, default)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) = editor.putInt(key, value).apply()
    }

    inner class LongPref(private val key: String, private val default: Long) : ReadWriteProperty<Any, Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getLong(key, default)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) = editor.putLong(key, value).apply()
    }
}
