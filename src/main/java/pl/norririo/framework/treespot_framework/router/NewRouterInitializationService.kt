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
import pl.norririo.framework.treespot_framework.backgroundTasks.DownloadGpxTask

class NewRouterInitializationService : ExecuteBackgroundTaskService() {
    override val emitter: TaskEmitter = RouterTaskEmitter

    /**
     * Extras are ignored. The GPX download and both router tasks are always returned, and each
     * reads the current database on its own.
     */
    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        val downloadGpxTask = DownloadGpxTask(TreespotDatabaseManager, TreespotDatabaseManager.currentDatabase)
        val createRouterTask = CreateRouterTask(TreespotDatabaseManager.currentDatabase)
        val createNavigationRouterTask = CreateNavigationRouterTask(TreespotDatabaseManager.currentDatabase)
        return listOf(downloadGpxTask,createRouterTask,createNavigationRouterTask)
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
            // The trips' GPX files (after an update) are downloaded before the router is built from
            // them. The service is started from the application context.
            bundle.putTask("downloadGpxTask", 2)
            bundle.putTask(RouterTypePickHelper.CREATE_ROUTER_TASK)
            BaseTreespotApplication.application.startService(IntentFactory.createWithBundle(BaseTreespotApplication.application,
                NewRouterInitializationService::class.java,
                bundle))
        }
    }


}
