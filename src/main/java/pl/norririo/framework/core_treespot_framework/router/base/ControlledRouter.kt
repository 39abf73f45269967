/*
 * Contract for an owner of a Router: it wires listeners, builds a router from plain segments or
 * from navigation ingredients, reports whether it is alive, and runs callbacks against its Router.
 */
package pl.norririo.framework.core_treespot_framework.router.base

import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.RouterIngredients
import pl.norririo.treespot.core_framework.router.Router

interface ControlledRouter {
    fun initListeners()

    fun createBasicRouter(segments: List<RouteSegment>)

    fun createNavigationRouter(ingredients: RouterIngredients)

    fun isAlive(): Boolean

    fun post(onRouterRunnable: (Router) -> Unit)
}
