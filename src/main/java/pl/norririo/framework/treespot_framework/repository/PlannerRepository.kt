package pl.norririo.framework.treespot_framework.repository

import android.database.Cursor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.tables.treespotTable.PlannerTable
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * The user's planner: the items saved in it, by id and PlannerType, in the planner table of the
 * content database (kept across content updates).
 */
class PlannerRepository : Repository<Int>(FirstColumnConverter, TreespotDatabaseManager) {

    fun isInPlanner(id: Int, plannerType: PlannerType): Single<Boolean> =
        getAndConvertItems(RawSql("SELECT item_id FROM $TABLE WHERE item_id = ? AND type = ?", listOf("$id", plannerType.text)))
            .map { it.isNotEmpty() }
            .subscribeOn(Schedulers.io())

    /**
     * Writes on the calling thread; an item already saved stays once.
     */
    fun addToPlanner(id: Int, plannerType: PlannerType) =
        databaseManager.currentDatabase.writableDatabase
            .execSQL("INSERT OR IGNORE INTO $TABLE (item_id, type) VALUES (?, ?)", arrayOf<Any>(id, plannerType.text))

    fun removeFromPlanner(id: Int, plannerType: PlannerType) {
        databaseManager.currentDatabase.writableDatabase.delete(TABLE, "item_id = ? AND type = ?", arrayOf("$id", plannerType.text))
    }

    /**
     * The number of saved items of every type.
     */
    fun countItems(): Single<Int> = getAndConvertItem(RawSql("SELECT count(*) FROM $TABLE")).subscribeOn(Schedulers.io())

    /**
     * The first column of each row as an Int.
     */
    private object FirstColumnConverter : Converter<Int> {
        override fun convertAll(cursor: Cursor): List<Int> =
            generateSequence { if (cursor.moveToNext()) cursor.getInt(0) else null }.toList()
    }

    companion object {
        private const val TABLE = PlannerTable.TABLE_NAME
    }
}
