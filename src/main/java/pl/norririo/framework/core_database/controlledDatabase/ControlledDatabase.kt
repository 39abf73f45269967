package pl.norririo.framework.core_database.controlledDatabase

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration

/**
 * The SQLite database of one configuration. It is opened when created, which builds the content
 * structure from the schema shipped with the app (and rebuilds it when the configuration's version
 * changes); it tells when its content is saved.
 */
class ControlledDatabase(
    configuration: DatabaseConfiguration,
    private val databaseManager: AbstractDatabaseManager,
    val application: Application
) : SQLiteOpenHelper(application, configuration.dataBaseName, null, configuration.databaseVersion) {

    enum class State { NO_DATA, DATA_SAVED }

    val databaseConfiguration = configuration

    init {
        writableDatabase
    }

    private val state = BehaviorSubject.createDefault(
        if (databaseManager.memory.isDatabaseDataSaved(databaseName)) State.DATA_SAVED else State.NO_DATA
    )

    /**
     * The state of the content, at once on subscription (the database is open from its creation) and
     * again after each update that saves it. The start's router and GPX tasks run before its update,
     * so on a first start they read the empty structure; the update's notice downloads the trips'
     * GPX files and rebuilds the router from them.
     */
    val dataReady: Observable<State> = state

    fun setDatabaseState(newState: State) = state.onNext(newState)

    /**
     * A new structure holds no content, so the next update downloads it whatever the time.
     */
    override fun onCreate(db: SQLiteDatabase) {
        schema.forEach { db.execSQL(it) }
        databaseConfiguration.interferers.forEach { it.onStructureCreated(db) }
        databaseManager.memory.setDatabaseDataSaved(databaseName, false)
    }

    /**
     * Drops the content tables and builds them anew; tables of the interferers stay.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        schema.mapNotNull { CREATE_TABLE.find(it)?.groupValues?.get(1) }
            .forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    companion object {
        private val CREATE_TABLE = Regex("^CREATE TABLE (\\w+)", RegexOption.IGNORE_CASE)

        /**
         * The statements of treespot_schema.sql, without its comment lines.
         */
        private val schema: List<String> by lazy {
            ControlledDatabase::class.java.getResourceAsStream("/treespot_schema.sql")!!
                .bufferedReader().use { it.readLines() }
                .filterNot { it.trimStart().startsWith("--") }
                .joinToString("\n").split(";").map { it.trim() }.filter { it.isNotEmpty() }
        }
    }
}
