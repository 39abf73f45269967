/*
 * Persists database manager state in a named preference store: the active group id, last-modified
 * timestamps and per-database flags. Fixed values use property delegates keyed by the companion
 * constants, with the defaults shown. Per-database values use keys built from the database file
 * name plus a suffix.
 */
package pl.norririo.framework.core_database.databaseManager

import android.app.Application

import pl.norririo.framework.core_database.preferences.Preferences

class DatabaseManagerMemory(preferencesName: String, application: Application) : Preferences(preferencesName, application)  {

    /**
     *  Boolean[dataBaseName_structure] -> flaga określająca czy struktura bazy o danej nazwie istnieje
     *  Boolean[dataBaseName_data] -> flaga określająca czy dane bazy zostały zapisane
     *  Int[dataBaseName_version] -> najnowsza wersja struktury określonej bazy danych
     */

    companion object {
        const val LAST_MODIFIED_TIME = "last_modified_time"
        const val LAST_MODIFIED_QUEST_TIME = "last_modified_quest_time"
        const val LAST_MODIFIED_STORE_TIME = "last_modified_store_time"
        const val LAST_MODIFIED_CONTENT_TIME = "last_modified_content_time"
        const val LAST_MODIFIED_BUS_TIME = "last_modified_bus_time"
        const val CURRENT_GROUP_ID = "current_group_id"
        const val IS_FIRST_DATABASE = "is_first_database"
        const val IS_PLANNER_CREATED = "is_planner_created"
    }

    var isFirstDatabase: Boolean by BoolPref(IS_FIRST_DATABASE, true)
    /**
     * Defaults to 1, which AbstractDatabaseManager resolves to the first configuration.
     */
    var currentGroupId: Int by IntPref(CURRENT_GROUP_ID, 1)
    var lastModifiedTime: Long by LongPref(LAST_MODIFIED_TIME, 0)
    var lastModifiedBusTime: Long by LongPref(LAST_MODIFIED_BUS_TIME, 0)
    var lastModifiedQuestTime: Long by LongPref(LAST_MODIFIED_QUEST_TIME, 0)
    var lastModifiedStoreTime: Long by LongPref(LAST_MODIFIED_STORE_TIME, 0)
    var lastModifiedContentTime: Long by LongPref(LAST_MODIFIED_CONTENT_TIME, 0)
    @Deprecated("Check PlannerInterferer, that value may be negative event if planner is created")
    var isPlannerCreated: Boolean by BoolPref(IS_PLANNER_CREATED, false)

    /**
     * If editor is null, the call writes nothing.
     */
    fun setDatabaseStructureSaved(dataBaseName: String, saved: Boolean) {

        editor
            ?.putBoolean("${dataBaseName}_structure", saved)
            ?.apply()
    }

    /**
     * Returns false both when the key is missing and when prefs is null.
     */
    fun isDatabaseStructureSaved(dataBaseName: String) =
        prefs?.getBoolean("${dataBaseName}_structure", false) ?: false

    fun setDatabaseDataSaved(dataBaseName: String, saved: Boolean) {

        editor
            ?.putBoolean("${dataBaseName}_data", saved)
            ?.apply()
    }

    /**
     * Stored under the name plus "_version", the key that isLatestDatabaseStructure reads.
     */
    fun setDatabaseVersion(dataBaseName: String, version: Int) {
        editor?.putInt("${dataBaseName}_version", version)?.apply()
    }

    fun isDatabaseDataSaved(dataBaseName: String) =
        prefs?.getBoolean("${dataBaseName}_data", false) ?: false

    /**
     * An unrecorded name counts as version 1, so asking with version 1 returns true before
     * setDatabaseVersion was ever called. If 2 is stored, asking with 3 gives false.
     */
    fun isLatestDatabaseStructure(dataBaseName: String, dataBaseVersion: Int) =
        dataBaseVersion == (prefs?.getInt("${dataBaseName}_version", 1) ?: 1)

}
