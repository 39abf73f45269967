package pl.norririo.framework.core_treespot_framework.repository

import android.database.Cursor
import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Reads entities of one kind from the manager's current database: runs a query with its arguments
 * and converts the rows with [converter].
 */
open class Repository<T>(
    protected val converter: Converter<T>,
    protected val databaseManager: AbstractDatabaseManager
) {

    /**
     * Runs queries on the current database; the caller closes the cursor.
     */
    inner class Loader {
        fun load(sql: RawSql): Single<Cursor> =
            Single.fromCallable { databaseManager.currentDatabase.readableDatabase.rawQuery(sql.sql, sql.argsArray) }
    }

    val loader = Loader()

    fun getAndConvertItems(sql: RawSql): Single<List<T>> =
        loader.load(sql).map { cursor -> cursor.use { converter.convertAll(it) } }

    /**
     * The first row's entity; fails with NoSuchElementException when the query finds none.
     */
    fun getAndConvertItem(sql: RawSql): Single<T> = getAndConvertItems(sql).map { it.first() }

    /**
     * The first row's entity read on the calling thread, or null when the query finds none.
     */
    fun simpleGetAndConvertItem(sql: RawSql): T? = getAndConvertItems(sql).blockingGet().firstOrNull()
}
