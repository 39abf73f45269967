/*
 * Android service that runs the tasks chosen by pickTasks one after another on an IO coroutine,
 * publishing service state (WORKING, IDLE, ERROR) and task progress through the emitter.
 * onStartCommand either handles a cancel request or launches the task loop. Each task goes through
 * executeTask, and each failure through takeCareOfError. The loop's outcome then selects one of
 * three completion hooks. Cancellation, app removal and every shown completion hook end in
 * stopTaskService, which interrupts the current task and cancels the shared job.
 */
package pl.norririo.framework.core.taskSystem

import android.content.Intent
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pl.norririo.framework.core.extensions.checkInternetConnection
import pl.norririo.framework.core.extensions.getTask
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.CANCEL
import kotlin.coroutines.CoroutineContext

abstract class ExecuteBackgroundTaskService :
    GatherBackgroundTaskService(), CoroutineScope {

    /**
     * Tracked so stopTaskService can mark the running task interrupted and silence its later
     * progress.
     */
    protected var currentTask: BackgroundTask? = null

    abstract val emitter: TaskEmitter

    /**
     * Cancelling this job in stopTaskService ends the task loop at its next isActive check.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext = Dispatchers.IO + job

    open val removeWithApplication = true

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) return super.onStartCommand(null, flags, startId)

        val extras = intent.extras
        // A positive CANCEL entry stops the service instead of running any tasks.
        if (extras.getTask(CANCEL) > 0) {
            stopTaskService()
            emitter.serviceStateRelay.pushToRelay(TaskServiceState.IDLE)
            return START_STICKY
        }

        emitter.serviceStateRelay.pushToRelay(TaskServiceState.WORKING)

        val tasksToExecute = pickTasks(intent.extras)
        launch {
            val remainingTasks: MutableList<BackgroundTask> = tasksToExecute.toMutableList()
            val executed: MutableList<BackgroundTask> = mutableListOf()
            loop@ for (task in tasksToExecute) {
                if (!isActive) break@loop
                try {
                    currentTask = task
                    executeTask(task)
                    remainingTasks.remove(task)
                    executed.add(task)
                    continue@loop
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    // A failed task stays in remainingTasks, and the loop only stops when that
                    // task's breakExecutionIfFails is true.
                    if (takeCareOfError(task, throwable))
                        onErrorInImportantTask().run { break }
                }
            }
            when {
                remainingTasks.isEmpty() -> {
                    onTaskExecutedSuccessfully()
                }
                // Example: with 3 tasks, 1 left over reaches the else branch, while 3 left over
                // means none succeeded and lands here.
                remainingTasks.size == tasksToExecute.size -> {
                    onNoneTaskExecutedSuccessfully(
                        unfinishedTasks = remainingTasks,
                        extras = intent.extras
                    )
                }
                else -> {
                    onSomeTasksExecutedSuccessfully(
                        unfinishedTasks = remainingTasks,
                        finishedTasks = executed,
                        extras = intent.extras
                    )
                }
            }
        }
        return super.onStartCommand(null, flags, startId)
    }

    open fun onErrorInImportantTask() {
        emitter.serviceStateRelay.pushToRelay(TaskServiceState.ERROR())
    }

    open fun onNoneTaskExecutedSuccessfully(
        unfinishedTasks: List<BackgroundTask>,
        extras: Bundle
    ) {
        ServiceLogger.log("Service unfinished ${unfinishedTasks.size} tasks")
        ServiceLogger.logTasks(unfinishedTasks)
        stopTaskService()
    }

    open fun onSomeTasksExecutedSuccessfully(
        unfinishedTasks: List<BackgroundTask>,
        finishedTasks: List<BackgroundTask>,
        extras: Bundle
    ) {
        ServiceLogger.log("Service unfinished ${unfinishedTasks.size} tasks")
        ServiceLogger.logTasks(unfinishedTasks)
        ServiceLogger.log("Service finished ${finishedTasks.size} tasks")
        ServiceLogger.logTasks(finishedTasks)
        stopTaskService()
    }

    open fun onTaskExecutedSuccessfully() {
        ServiceLogger.log("Service finished all tasks")
        emitter.serviceStateRelay.pushToRelay(TaskServiceState.IDLE)
        stopTaskService()
    }

    open fun executeTask(task: BackgroundTask) {
        doBeforeExecution(task)
        if (task.needsInternetConnection) {
            // Blocks the coroutine on the connectivity check. With no connection it reports
            // ERROR(503) and throws, so takeCareOfError handles it like any task failure.
            val internetState = checkInternetConnection().blockingGet()
            if (!internetState) {
                emitter.serviceStateRelay.pushToRelay(TaskServiceState.ERROR(503))
                throw NoInternetException(this)
            }
            task.execute(baseTaskReceiver) { emitter.serviceStateRelay.pushToRelay(it) }
        } else task.execute(baseTaskReceiver) { emitter.serviceStateRelay.pushToRelay(it) }
    }

    open fun takeCareOfError(task: BackgroundTask, throwable: Throwable): Boolean {
        task.doOnError(throwable)
        return task.breakExecutionIfFails
    }


    /**
     * Stops the service when the app's task is removed, unless a subclass sets
     * removeWithApplication to false.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (removeWithApplication)
            stopTaskService()
    }

    /**
     * Order matters: the current task is interrupted first so its late states are dropped. An
     * empty state then hides the progress bar before the job is cancelled and the service stops.
     */
    override fun stopTaskService() {
        ServiceLogger.log("Service is stoping")
        currentTask?.isInterrupted = true
        emitter.taskStateRelay.pushToRelay(TaskState("").apply { showInProgressBar = false })
        job.cancel()
        stopSelf()
    }

    open fun doBeforeExecution(task: BackgroundTask) {
        //to override
    }

    /**
     * Default route for task progress. Each state has already passed through the task's own
     * interrupt filter.
     */
    open val baseTaskReceiver: (TaskState) -> Unit = { emitter.pushTaskState(it) }
}
