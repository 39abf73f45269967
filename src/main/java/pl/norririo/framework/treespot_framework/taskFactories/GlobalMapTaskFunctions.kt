package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.treespot_database.sqlBuilder.ItemColumn
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Shows the points of interest the builder selects on the global map.
 */
class ShowPoiTaskFunction : (ItemSqlBuilder, AbstractGlobalMapFragment<*, *>) -> Unit {
    override fun invoke(builder: ItemSqlBuilder, fragment: AbstractGlobalMapFragment<*, *>) = fragment.showPois(builder)
}

/**
 * Lets the POI filter dialog narrow the points of interest on the global map.
 */
class EnablePoiFilterTaskFunction : (AbstractGlobalMapFragment<*, *>) -> Unit {
    override fun invoke(fragment: AbstractGlobalMapFragment<*, *>) = fragment.enablePoiFilter()
}

/**
 * Draws the navigation router's routes of the trips the query selects (every trip without one).
 */
class PrepareGlobalNavigationRouterTaskFunction : (RawSql?, () -> Unit, AbstractGlobalMapFragment<*, *>) -> Unit by PrepareGlobalRouterTaskFunction()

/**
 * Draws the routes of the trips the query selects (every trip without one) as the router of the
 * settings' type gives them.
 */
class PrepareGlobalRouterTaskFunction : (RawSql?, () -> Unit, AbstractGlobalMapFragment<*, *>) -> Unit {
    override fun invoke(tripRawSql: RawSql?, onRoutesShown: () -> Unit, fragment: AbstractGlobalMapFragment<*, *>) =
        fragment.showRoutes(tripRawSql, onRoutesShown)
}

/**
 * Shows the given places on the global map.
 */
class PutPoisTaskFunction : (List<SimpleItem>, AbstractGlobalMapFragment<*, *>) -> Unit {
    override fun invoke(items: List<SimpleItem>, fragment: AbstractGlobalMapFragment<*, *>) = fragment.putPois(items)
}

/**
 * Shows the points of interest the query selects on the global map.
 */
class LoadPoisTaskFunction : (RawSql, AbstractGlobalMapFragment<*, *>) -> Unit {
    override fun invoke(rawSql: RawSql, fragment: AbstractGlobalMapFragment<*, *>) = fragment.loadPois(rawSql)
}

/**
 * The items the global map shows by default: the points of interest.
 */
class DefaultShowPoiBuilderFilter : (ItemColumn) -> FilterOption {
    override fun invoke(column: ItemColumn) = column.isPoi
}
