package pl.norririo.framework.treespot_framework.repository.router

import io.reactivex.Single
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.RoutePointTable
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Reads the points of the route graph from the content database.
 */
class RoutePointRepository(converter: Converter<RoutePoint>) : Repository<RoutePoint>(converter, TreespotDatabaseManager) {

    /**
     * Every point the builder selects, with all its columns, in id order (so each segment gets its
     * points in line order), read CHUNK rows per query so no single cursor holds the whole graph.
     */
    fun loadAllByChunks(sqlBuilder: RoutePointSqlBuilder): Single<List<RoutePoint>> = Single.fromCallable {
        val sql = sqlBuilder.withAll().apply { addSort(RoutePointTable.Columns.ID) { SortOption.ASC(it) } }.buildSql()
        val points = mutableListOf<RoutePoint>()
        do {
            val chunk = getAndConvertItems(RawSql("${sql.sql} LIMIT ? OFFSET ?", sql.args + "$CHUNK" + "${points.size}"))
                .blockingGet()
            points.addAll(chunk)
        } while (chunk.size == CHUNK)
        points
    }

    companion object {
        private const val CHUNK = 5000
    }
}
