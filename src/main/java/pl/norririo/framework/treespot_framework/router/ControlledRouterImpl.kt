/*
 * Holds one navigation router and one GPX router, each created later, and runs work meant for a
 * router once the needed one exists. A lambda given to post goes to the router chosen by the
 * configured router type: it runs at once if that router is built, otherwise it waits in that
 * router's queue. createNavigationRouter and createBasicRouter build the router, send a preparing
 * and then a created state to RouterStateGateway, then run and clear their queue. post and both
 * create methods are synchronized on the instance, so no lambda can be queued while a queue is
 * being drained.
 */
package pl.norririo.framework.treespot_framework.router

import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.updateService.UpdateFinishedGateway
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.NavigationRouter
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.RouterIngredients
import pl.norririo.framework.core_treespot_framework.router.RouterState
import pl.norririo.framework.core_treespot_framework.router.RouterStateGateway
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.treespot.core_framework.router.Router

open class ControlledRouterImpl : ControlledRouter {

    protected var navigationRouter: NavigationRouter? = null
    protected var router: Router? = null
    /**
     * Lambdas posted before the navigation router existed, kept in posting order until
     * createNavigationRouter runs them.
     */
    private val navigationRouterRunnables = ArrayList<(NavigationRouter) -> Unit>()
    private val basicRouterRunnables = ArrayList<(Router) -> Unit>()

    override fun initListeners() {
        UpdateFinishedGateway.databaseUpdateEmitter.subscribe(DatabaseUpdateConsumer())
    }

    /**
     * Not synchronized itself; it relies on post holding the instance lock while it checks the
     * field and adds to the queue.
     */
    private fun postOnNavigationRouter(onRouterRunnable: (NavigationRouter) -> Unit) {
        if (navigationRouter != null) {
            onRouterRunnable.invoke(navigationRouter!!)
        } else {
            navigationRouterRunnables.add(onRouterRunnable)
        }
    }

    private fun postOnBasicRouter(onRouterRunnable: (Router) -> Unit) {
        if (router != null) {
            onRouterRunnable.invoke(router!!)
        } else {
            basicRouterRunnables.add(onRouterRunnable)
        }
    }

    @Synchronized
    override fun post(onRouterRunnable: (Router) -> Unit) {
        // For any other router type, the lambda is dropped without being run or queued.
        when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> {
                postOnNavigationRouter(onRouterRunnable)
            }
            RouterType.GPX -> {
                postOnBasicRouter(onRouterRunnable)
            }
            else -> return
        }
    }

    @Synchronized
    override fun createNavigationRouter(ingredients: RouterIngredients) {
        // If the constructor throws, the created state is never sent and the queued lambdas stay
        // queued.
        RouterStateGateway.routerState.onNext(RouterState.NAVIGATION_PREPARING)
        navigationRouter = NavigationRouter(ingredients)
        RouterStateGateway.routerState.onNext(RouterState.NAVIGATION_CREATED)
        // Queued lambdas run in the order they were posted. A second call replaces the router, and
        // the queue is empty by then.
        navigationRouterRunnables.forEach {
            it.invoke(navigationRouter!!)
        }
        navigationRouterRunnables.clear()
    }

    @Synchronized
    override fun createBasicRouter(segments: List<RouteSegment>) {
        RouterStateGateway.routerState.onNext(RouterState.PREPARING)
        router = Router(segments)
        RouterStateGateway.routerState.onNext(RouterState.CREATED)
        basicRouterRunnables.forEach {
            it.invoke(router!!)
        }
        basicRouterRunnables.clear()
    }

    /**
     * True once either router exists, whatever type is configured, so post can still queue even
     * when this returns true.
     */
    override fun isAlive(): Boolean {
        return this.router != null || this.navigationRouter != null
    }
}
