/*
 * Chooses which tasks a service run executes from the start intent's extras, leaving task loading
 * and stopping to subclasses.
 */
package pl.norririo.framework.core.taskSystem

import android.os.Bundle
import androidx.lifecycle.LifecycleService
import pl.norririo.framework.core.extensions.getTask
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.START_ALL

abstract class GatherBackgroundTaskService : LifecycleService() {

    protected abstract fun loadTaskList(extras: Bundle): List<BackgroundTask>

    protected abstract fun stopTaskService()

    open fun pickTasks(extras: Bundle): List<BackgroundTask> {
        // With START_ALL, every loaded task runs in list order. Otherwise only keys with a
        // positive entry run, highest first: A=1 and B=3 gives B, then A.
        val result =  if (extras.getTask(START_ALL) > 0) loadTaskList(extras)
        else loadTaskList(extras)
            .also { println("LOADED TASKS $it") }
            .also { println("EXTRAS $extras") }
            .filter { extras.getTask(it.key) > 0 }
            .sortedByDescending { extras.getTask(it.key) }
            .also { println("FILTERED $it") }
        println("RESULT $result")
        return result
    }
}
