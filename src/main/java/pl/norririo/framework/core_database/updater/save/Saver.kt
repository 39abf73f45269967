package pl.norririo.framework.core_database.updater.save

import android.database.sqlite.SQLiteStatement
import pl.norririo.framework.core.extensions.checkInternetConnection
import pl.norririo.framework.core.taskSystem.NoInternetException
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.updater.TreespotDatabaseUpdater
import pl.norririo.framework.core_database.updater.models.UpdateModel

/**
 * Writes downloaded content into a database, table by table, in one transaction: when it fails
 * the database keeps its former content.
 */
class Saver(private val database: ControlledDatabase) {

    /**
     * Replaces the rows of every table in [data] and reports the share of rows written. With
     * [internetCheckPerIteration] the connection is checked before each table, and a lost one
     * stops the save.
     */
    fun saveData(data: List<UpdateModel>, internetCheckPerIteration: Boolean, taskReceiver: (TaskState) -> Unit) {
        val rowCount = data.sumOf { it.rows.size }
        var written = 0
        var lastProgress = -1
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            data.forEach { model ->
                if (internetCheckPerIteration && !database.application.checkInternetConnection().blockingGet())
                    throw NoInternetException(database.application)
                db.delete(model.table, null, null)
                val columns = model.rows.firstOrNull()?.keys?.toList() ?: return@forEach
                val statement = db.compileStatement(
                    "INSERT INTO ${model.table} (${columns.joinToString()}) VALUES (${columns.joinToString { "?" }})"
                )
                model.rows.forEach { row ->
                    columns.forEachIndexed { i, column -> statement.bindValue(i + 1, row[column]) }
                    statement.executeInsert()
                    val progress = TaskState.calcProgress(++written, rowCount)
                    // reported after a step of at least 4 points and at the end
                    if (progress - lastProgress >= 4 || written == rowCount) {
                        lastProgress = progress
                        taskReceiver(TreespotDatabaseUpdater.saveTask.copy(progress = progress))
                    }
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * JSON numbers come as doubles; whole ones are bound as integers, so a text column keeps "5",
     * not "5.0".
     */
    private fun SQLiteStatement.bindValue(index: Int, value: Any?) = when (value) {
        null -> bindNull(index)
        is Number -> if (value.toDouble() % 1.0 == 0.0) bindLong(index, value.toLong()) else bindDouble(index, value.toDouble())
        is Boolean -> bindLong(index, if (value) 1 else 0)
        else -> bindString(index, value.toString())
    }
}
