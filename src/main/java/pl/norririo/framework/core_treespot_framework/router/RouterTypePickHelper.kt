package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

object RouterTypePickHelper {
    /**
     * The type is read once, when the object is first used, so later changes to the settings are
     * not seen.
     */
    private val currentType: RouterType = BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType

    /**
     * Throws a RuntimeException for RouterType.NONE, as does the method below.
     */
    val CREATE_ROUTER_TASK get() = when(currentType){
        RouterType.GPX -> "createBaseRouterTask"
        RouterType.NAVIGATION -> "createNavigationRouterTask"
        RouterType.NONE -> throw RuntimeException("This application doesn't use Router. Check your configurations and RouterType")
    }

    val PREAPARE_GLOBAL_ROUTER get() = when(currentType){
        RouterType.NAVIGATION -> "GLOBAL_NAVIGATION_ROUTER_TASK"
        RouterType.GPX -> "GLOBAL_GPX_ROUTER_TASK"
        RouterType.NONE -> throw RuntimeException("This application doesn't use Router. Check your configurations and RouterType")
    }
}
