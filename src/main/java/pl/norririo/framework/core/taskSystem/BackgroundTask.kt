/*
 * Base for a keyed unit of work whose subclass implements doExecute. execute wraps the progress
 * receiver so each reported TaskState carries the notification and cancel flags, and states stop
 * reaching the receiver once isInterrupted is set.
 */
package pl.norririo.framework.core.taskSystem

abstract class BackgroundTask(
    val key: String,
    val breakExecutionIfFails: Boolean = false,
    val canBeCancelled: Boolean = true,
    val showOnNotification: Boolean = true,
    val needsInternetConnection: Boolean = false
) {

    var isInterrupted = false

    /**
     * Stamps each state with the display flags, then drops it if the task was interrupted, for
     * example after the service stops.
     */
    private val receiverInterferer: (TaskState, Boolean, (TaskState) -> Unit) -> Unit =
        { taskState: TaskState, showInProgressBar: Boolean, receiver: (TaskState) -> Unit ->
            taskState.showInProgressBar = showInProgressBar
            taskState.showCancelButton = canBeCancelled
            if (!isInterrupted)
                receiver(taskState)
        }

    open fun execute(
        taskStateReceiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit = { },
    ) {
        doExecute(receiver = { taskState ->
            receiverInterferer.invoke(
                taskState,
                showOnNotification,
                taskStateReceiver
            )
        }, errorReceiver = errorReceiver)
    }


    abstract fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit,
    )

    open fun doOnError(throwable: Throwable) {
        //to override
    }
}
