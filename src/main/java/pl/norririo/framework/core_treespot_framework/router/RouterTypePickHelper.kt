/*
 * Chooses task constants from the configured RouterType: one for creating the router and one for
 * preparing the global router.
 */
package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.CREATE_BASE_ROUTER_TASK
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.CREATE_NAVIGATION_ROUTER_TASK
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks

object RouterTypePickHelper {
    /**
     * Read once, when the object is first used, so later changes to the settings are not seen.
     */
    private val currentType: RouterType = BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType

    val CREATE_ROUTER_TASK get() = when(currentType){
        RouterType.GPX -> CREATE_BASE_ROUTER_TASK
        RouterType.NAVIGATION -> CREATE_NAVIGATION_ROUTER_TASK
        // With RouterType.NONE both getters throw. Callers must only use them when a router type
        // is configured.
        RouterType.NONE -> throw RuntimeException("This application doesn't use Router. Check your configurations and RouterType")
    }

    val PREAPARE_GLOBAL_ROUTER get() = when(currentType){
        RouterType.NAVIGATION -> GlobalMapTasks.PREAPARE_GLOBAL_NAVIGATION_ROUTER
        RouterType.GPX -> GlobalMapTasks.PREAPARE_GLOBAL_GPX_ROUTER
        RouterType.NONE -> throw RuntimeException("This application doesn't use Router. Check your configurations and RouterType")
    }
}
