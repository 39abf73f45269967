/*
 * Shared string keys naming map tasks, so code that posts a task and code that handles it match on
 * the same value. SHOW_ALL_POIS holds SHOW_ALL_POI, not its own name.
 */
package pl.norririo.framework.core_treespot_framework.tasks

object GlobalMapTasks {
    const val PREAPARE_GLOBAL_GPX_ROUTER = "GLOBAL_GPX_ROUTER_TASK"
    const val PREAPARE_GLOBAL_NAVIGATION_ROUTER = "GLOBAL_NAVIGATION_ROUTER_TASK"
    const val SELECT_TRIP_BY_ID = "SELECT_TRIP_BY_ID"
    const val SELECT_POI = "SELECT_POI"
    const val SHOW_ALL_POIS = "SHOW_ALL_POI"
    const val ENABLE_POI_FILTER = "ENABLE_POI_FILTER"
    const val PUT_POIS_AS_SIMPLE_ITEMS = "PUT_POIS_AS_SIMPLE_ITEMS"
    const val LOAD_POIS_FROM_RAW_SQL = "LOAD_POIS_FROM_RAW_SQL"
    const val OBSERVE_SQL_SEGMENTS = "OBSERVE_SQL_SEGMENTS"
}
