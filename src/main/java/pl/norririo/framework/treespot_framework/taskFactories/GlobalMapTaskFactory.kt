/*
 * Pairs each global-map task function with its string name, so callers get the function and its
 * identifier from one place. defaultShowPoiTask builds a simple item query filtered by
 * DefaultShowPoiBuilderFilter and hands it, together with the fragment, to the function held in
 * showPoiTask.
 */
package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment

object GlobalMapTaskFactory {

    val showPoiTask = ShowPoiTaskFunction() to "SHOW_ALL_POI"
    val enablePoiFilterTask = EnablePoiFilterTaskFunction() to "ENABLE_POI_FILTER"



    /**
     * Calls the same function instance stored in showPoiTask, not a new one.
     */
    val defaultShowPoiTask = { globalFragment: AbstractGlobalMapFragment<*, *> ->
        val builder = ItemSqlBuilder()
            .withSimple()
            .filterByType(DefaultShowPoiBuilderFilter())

        showPoiTask.first.invoke(builder, globalFragment)
    }

    val prepareGlobalNavigationRouterTask =
        PrepareGlobalNavigationRouterTaskFunction() to "GLOBAL_NAVIGATION_ROUTER_TASK"

    val prepareGlobalRouterTask =
        PrepareGlobalRouterTaskFunction() to "GLOBAL_GPX_ROUTER_TASK"

    val putPoisTask =
        PutPoisTaskFunction() to "PUT_POIS_AS_SIMPLE_ITEMS"

    val loadPoisTask =
        LoadPoisTaskFunction() to "LOAD_POIS_FROM_RAW_SQL"

}
