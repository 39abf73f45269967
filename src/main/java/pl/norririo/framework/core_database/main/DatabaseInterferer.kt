package pl.norririo.framework.core_database.main

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * Acts on a database each time its structure is created or rebuilt, for tables of its own that the
 * downloaded content does not carry.
 */
interface DatabaseInterferer {

    fun onStructureCreated(database: SQLiteDatabase)

    object Memory {
        // The application context, which lives as long as the process.
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }
}
