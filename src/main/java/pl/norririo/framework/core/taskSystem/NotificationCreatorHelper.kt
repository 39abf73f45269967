/*
 * Adds or removes notification action buttons that send the owning service back to itself with
 * task markers in the intent extras. Each method first searches the builder's action list by
 * title, so repeated calls never add a second button of the same kind. Every change is followed by
 * re-posting the notification under the given id. The cancel button carries a CANCEL marker. The
 * retry button carries the unfinished task keys plus a RETRY marker, which the service reads when
 * it starts.
 */
package pl.norririo.framework.core.taskSystem

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import java.util.ConcurrentModificationException
import org.jetbrains.anko.notificationManager
import pl.norririo.framework.core.R
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.CANCEL
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.RETRY
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants.Companion.START_ALL

abstract class NotificationCreatorHelper {

    protected fun createCancelButton(service: LifecycleService, builder: NotificationCompat.Builder, intent: Intent, updateNotificationId: Int) {
        val actions = builder.mActions
        val cancelAction = actions.firstOrNull { it.title == service.getString(R.string.cancel) }
        if (cancelAction == null) {
            intent.putExtras(Bundle().putTask(CANCEL))
            // A fresh time-based action keeps this pending intent distinct from earlier ones that
            // share the same request code.
            intent.action = System.currentTimeMillis().toString()
            val cancelIntent = PendingIntent.getService(service, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val action = NotificationCompat.Action(0, service.getString(R.string.cancel), cancelIntent)
            builder.addAction(action)
            service.notificationManager.notify(updateNotificationId, builder.build())
        }
    }

    protected fun removeCancelButton(service: LifecycleService, builder: NotificationCompat.Builder, intent: Intent, updateNotificationId: Int) {
        val actions = builder.mActions
        val cancelAction = actions.firstOrNull { it.title == service.getString(R.string.cancel) }
        if (cancelAction != null) {
            try {
                // Removing from the builder's live action list can clash with other access to it;
                // that failure is only logged and the notification stays as it was.
                builder.mActions.remove(cancelAction)
                service.notificationManager.notify(updateNotificationId, builder.build())
            } catch (e: ConcurrentModificationException) {
                println("FAILED TO REMOVE CANCEL BUTTON")
                e.printStackTrace()
            }
        }
    }

    protected
    fun createTryAgainButton(
            service: LifecycleService,
            tasks: List<BackgroundTask>,
            finishedTasks: List<BackgroundTask>, builder: NotificationCompat.Builder,
            intent: Intent,
            updateNotificationId: Int,
            extras: Bundle) {
        val actions = builder.mActions
        val retryAction = actions.firstOrNull { it.title == service.getString(R.string.try_again) }
        if (retryAction == null) {
            // Finished task keys and the start-all marker are dropped and unfinished ones kept, so
            // a retry start runs only what is left, plus the RETRY marker.
            finishedTasks.map { it.key }.forEach { extras.remove(it) }
            extras.remove(START_ALL)
            tasks.map { it.key }.forEach { extras.putTask(it) }
            extras.putTask(RETRY)
            // The caller's extras bundle is edited in place before it is copied into the intent.
            intent.putExtras(extras)
            intent.action = "TEST"
            // The fixed request code and action mean every retry reuses one pending intent, and
            // FLAG_UPDATE_CURRENT overwrites its extras.
            val retryIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val action = NotificationCompat.Action(R.drawable.ic_error, service.getString(R.string.try_again), retryIntent)
            builder.addAction(action)
            service.notificationManager.notify(updateNotificationId, builder.build())
        }
    }

}
