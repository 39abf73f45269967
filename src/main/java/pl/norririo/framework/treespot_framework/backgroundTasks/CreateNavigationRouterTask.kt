/*
 * Background task that builds the navigation router once the database signals that data is ready.
 * It reports preparingRouterTask, then blocks in createNavigationRouter until the router pipeline
 * yields its first result, and only then reports routerReadyTask.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.preparingRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.routerReadyTask
import pl.norririo.framework.treespot_framework.repository.RouterRepository

class CreateNavigationRouterTask(val database: ControlledDatabase) :
    BackgroundTask("createNavigationRouterTask", breakExecutionIfFails = false) {
    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        receiver.invoke(preparingRouterTask)
        createNavigationRouter(routerRepository = RouterRepository())
        receiver.invoke(routerReadyTask)
    }

    private fun createNavigationRouter(routerRepository: RouterRepository) {
        // Only the first dataReady emission is used. subscribeOn moves the upstream work to the
        // computation scheduler, while blockingFirst keeps this task's thread waiting, so
        // doExecute stays synchronous.
        database
            .dataReady
            .subscribeOn(Schedulers.computation())
            .flatMapSingle(CreateNavigationRouterFunction(routerRepository))
            .map(CreateNavigationRouterMapper)
            .blockingFirst()
                .also { System.out.println("RESULT") }
    }
}
