/*
 * Runs background tasks as a foreground service and mirrors their state in one notification. Each
 * start first posts the notification. It then stops on a CANCEL marker, or pushes the retry state
 * on a RETRY marker. Otherwise it subscribes to the shared task emitter, so each state change
 * updates the progress, text and cancel button. When a run ends with a failed task that must break
 * execution, a retry button is added instead of stopping; otherwise the service stops and removes
 * the notification.
 */
package pl.norririo.framework.core.taskSystem

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.notificationManager
import pl.norririo.framework.core.extensions.getTask
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.CANCEL
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.RETRY

abstract class NotificationExecuteBackgroundTaskService : ExecuteBackgroundTaskService() {

    /**
     * Assigning a new subscription disposes the previous one, so repeated start commands leave
     * only one active listener.
     */
    private var taskDisposable: Disposable? = null

    set(value) {
        field?.dispose()
        field = value
    }

    /**
     * Builds a new explicit intent to this service's concrete class on each access; the button
     * pending intents use it as their target.
     */
    private val thisIntent
        get() = Intent(this, javaClass)

    abstract val UPDATE_NOTIFICATION_ID: Int

    abstract fun getChannelName(): String

    abstract fun getNotificationProvider(): (String) -> NotificationCompat.Builder

    open fun getBACKGROUND_CHANNEL_ID(): String {
        return "backgroundChannelId"
    }

    open val defaultErrorTask: TaskState = errorTask

    /**
     * Created on first use, which also registers the notification channel, and then shared by
     * every update.
     */
    val builder by lazy { getNotificationProvider()(createChannelId()) }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This is posted before any other work, so the service is in the foreground even when the
        // start is a cancel or a null-intent restart.
        startForeground(UPDATE_NOTIFICATION_ID, builder.build())

        val startCommand = super.onStartCommand(intent, flags, startId)
        if (intent == null) return startCommand

        if (intent.extras.getTask(CANCEL) > 0) {
            stopTaskService()
            notificationManager.cancel(UPDATE_NOTIFICATION_ID)
            return Service.START_NOT_STICKY
        }

        if (intent.extras.getTask(RETRY) > 0) {
            emitter.pushTaskState(TaskStateProvider.getRetryTask(this))
        }

        taskDisposable = emitter.emitter.subscribe {
            onTaskChanged(it, builder)
        }

        return startCommand
    }

    open fun onTaskChanged(task: TaskState, builder: NotificationCompat.Builder) {

        // States hidden from the progress bar change nothing, not even the message text.
        if (!task.showInProgressBar) return

        if (task.indeterminate) {
            // Indeterminate progress ignores the numbers; otherwise progress is on a 0–100 scale,
            // so 40 shows as 40 percent.
            builder.setProgress(1, 1, true)
        } else {
            builder.setProgress(100, task.progress, false)
        }

        if (task.showCancelButton)
            createCancelButton(this, builder, thisIntent, UPDATE_NOTIFICATION_ID)
        else
            removeCancelButton(this, builder, thisIntent, UPDATE_NOTIFICATION_ID)

        ServiceLogger.log("Updating message with ${task.message}")

        builder.setContentText(task.message)
        notificationManager.notify(UPDATE_NOTIFICATION_ID, builder.build())

    }

    override fun onSomeTasksExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>, finishedTasks: List<BackgroundTask>, extras: Bundle) {
        super.onSomeTasksExecutedSuccessfully(unfinishedTasks, finishedTasks, extras)
        // Only a failure of a task marked to break execution gets a retry button, and in that case
        // the service is not stopped here.
        if (unfinishedTasks.any { it.breakExecutionIfFails }) {
            ServiceLogger.log("Error. Creating retry button")
            createTryAgainButton(this, unfinishedTasks, finishedTasks, builder, thisIntent, UPDATE_NOTIFICATION_ID, extras)
        } else {
            stopTaskService()
        }
    }

    override fun onNoneTaskExecutedSuccessfully(unfinishedTasks: List<BackgroundTask>, extras: Bundle) {
        super.onNoneTaskExecutedSuccessfully(unfinishedTasks, extras)
        if (unfinishedTasks.any { it.breakExecutionIfFails }) {
            ServiceLogger.log("Error. Creating retry button")
            createTryAgainButton(this, unfinishedTasks, listOf(), builder, thisIntent, UPDATE_NOTIFICATION_ID, extras)
        } else {
            stopTaskService()
        }
    }

    override fun onTaskExecutedSuccessfully() {
        super.onTaskExecutedSuccessfully()
    }

    @SuppressLint("NewApi")
    private fun createChannelId(): String {
        // Channels exist only from Android O, so older versions just get the id back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getChannelName()
            val chan = NotificationChannel(getBACKGROUND_CHANNEL_ID(), channelName, NotificationManager.IMPORTANCE_NONE)
            chan.lightColor = Color.BLUE
            chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(chan)
        }
        return getBACKGROUND_CHANNEL_ID()
    }

    override fun takeCareOfError(task: BackgroundTask, throwable: Throwable): Boolean {
        println("ERROR OCCURED IN SERVICE $throwable")
        // A NoInternetException counts as a connection error only for tasks that need the
        // internet; any other case pushes the default error state.
        if (throwable is NoInternetException && task.needsInternetConnection)
            emitter.pushTaskState(TaskStateProvider.noInternetErrorTask(this))
        else
            emitter.pushTaskState(defaultErrorTask)
        return super.takeCareOfError(task, throwable)
    }

    override fun stopTaskService() {
        super.stopTaskService()
        stopForeground(true)
    }

    /**
     * The companion extends the helper, so its button methods are called unqualified from this
     * class.
     */
    companion object : NotificationCreatorHelper()
}
