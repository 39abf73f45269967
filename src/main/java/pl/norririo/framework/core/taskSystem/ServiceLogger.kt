package pl.norririo.framework.core.taskSystem

import android.util.Log

/**
 * Debug log of the background task service.
 */
object ServiceLogger {
    private const val TAG = "TaskService"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun logTasks(tasks: List<BackgroundTask>) = log(tasks.joinToString(prefix = "Tasks: ") { it.key })
}
