/*
 * Base for background tasks whose execution depends on the database having been updated.
 * Subclasses keep the inherited work and constructor flags, and this class only decides whether
 * that work runs at all.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import java.io.IOException
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager

abstract class AfterUpdateBackgroundTask(
        val databaseManager: AbstractDatabaseManager,
        key: String,
        breakExecutionIfFails: Boolean = false,
        canBeCancelled: Boolean = true,
        showOnNotification: Boolean = true,
        needsInternetConnection: Boolean = false
) : BackgroundTask(
        key,
        breakExecutionIfFails,
        canBeCancelled,
        showOnNotification,
        needsInternetConnection
) {

    @Throws(IOException::class)
    override fun execute(taskStateReceiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // If wasUpdated is false, execute returns without calling either receiver.
        if (databaseManager.wasUpdated)
            super.execute(taskStateReceiver, errorReceiver)
    }
}
