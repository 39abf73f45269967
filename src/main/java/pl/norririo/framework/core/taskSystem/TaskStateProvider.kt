package pl.norririo.framework.core.taskSystem

import android.content.Context
import pl.norririo.framework.core.R

/**
 * State shown when a task failed and no more specific one applies.
 */
val errorTask = TaskState("Wystąpił błąd").apply { showCancelButton = false }

/**
 * Ready-made, localized states of the task service itself.
 */
object TaskStateProvider {
    fun getRetryTask(context: Context) = TaskState(context.getString(R.string.retrying), indeterminate = true)

    fun noInternetErrorTask(context: Context) =
        TaskState(context.getString(R.string.no_internet_connection)).apply { showCancelButton = false }
}
