package pl.norririo.framework.treespot_framework.router

import android.os.Bundle
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.backgroundTasks.CreateNavigationRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.CreateRouterTask

class NewRouterInitializationService : ExecuteBackgroundTaskService() {
    override val emitter: TaskEmitter = RouterTaskEmitter

    /**
     * Extras are ignored. Both router tasks are always returned, and each reads the current
     * database on its own.
     */
    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        val task1 = CreateRouterTask(TreespotDatabaseManager.currentDatabase)
        val task2 = CreateNavigationRouterTask(TreespotDatabaseManager.currentDatabase)
        return listOf(task1,task2)
    }

    /**
     * A started service keeps running until stopped, so it stops itself here.
     */
    override fun stopTaskService() {
        this.stopSelf()
    }

    companion object{
        fun defaultStart(){
            val bundle = Bundle()
            // Only the CREATE_ROUTER_TASK key goes in the bundle. The service is started from the
            // application context.
            bundle.putTask(RouterTypePickHelper.CREATE_ROUTER_TASK)
            BaseTreespotApplication.application.startService(IntentFactory.createWithBundle(BaseTreespotApplication.application,
                NewRouterInitializationService::class.java,
                bundle))
        }
    }


}
