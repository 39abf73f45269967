package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder

/**
 * Reads items (places, trips, events, articles) from the content database as the converter makes
 * them: list rows, trips or full items.
 */
class ItemRepository<T>(converter: Converter<T>) : Repository<T>(converter, TreespotDatabaseManager) {

    /**
     * The items the builder selects, read on the io scheduler.
     */
    fun loadItems(sqlBuilder: ItemSqlBuilder): Single<List<T>> =
        getAndConvertItems(sqlBuilder.buildSql()).subscribeOn(Schedulers.io())
}
