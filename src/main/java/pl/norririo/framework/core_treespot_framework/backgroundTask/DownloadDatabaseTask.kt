/*
 * Runs as a background task that builds a Retrofit client for the database manager's base URL and
 * hands it, with the task-state receiver, to the manager's updateFromApi.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit

class DownloadDatabaseTask(key: String, val databaseManager: AbstractDatabaseManager)
    : BackgroundTask(key, true, false, true, true) {


    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {

        // Built on each run, so the manager's current baseUrl is read every time.
        val retrofit = createDefaultRetrofit(databaseManager.baseUrl)

        databaseManager.updateFromApi(receiver, retrofit)
    }
}
