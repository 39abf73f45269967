package pl.norririo.framework.treespot_framework.backgroundTasks

import io.reactivex.Single
import io.reactivex.functions.Function
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_treespot_framework.router.RouterIngredients
import pl.norririo.framework.treespot_framework.repository.RouterRepository

/**
 * Loads what the navigation router is built of once the database holds its content.
 */
class CreateNavigationRouterFunction(private val routerRepository: RouterRepository) :
    Function<ControlledDatabase.State, Single<RouterIngredients>> {
    override fun apply(state: ControlledDatabase.State) = routerRepository.loadRouterIngredients()
}
