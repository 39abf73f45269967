/*
 * Hands loaded RouterIngredients to the application's controlledRouter, which builds the
 * navigation router from them. As an Rx Function returning Unit, it can end a chain that emits the
 * ingredients.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import io.reactivex.functions.Function
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouterIngredients

/**
 * Builds the application's navigation router from its loaded ingredients.
 */
object CreateNavigationRouterMapper : Function<RouterIngredients, Unit> {
    override fun apply(ingredients: RouterIngredients) =
        BaseTreespotApplication.controlledRouter.createNavigationRouter(ingredients)
}
