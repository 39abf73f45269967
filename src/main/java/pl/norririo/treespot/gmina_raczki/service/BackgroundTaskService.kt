/*
 * Configures a background task service that runs its work alongside a notification. It supplies
 * the notification builder factory, the tasks to run, the update notification's id and channel
 * name, and the task emitter. The start helper launches the service with a bundle that carries the
 * task parameters.
 */
package pl.norririo.treespot.gmina_raczki.service

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.treespot_framework.backgroundTasks.TreespotTaskProvider
import pl.norririo.treespot.gmina_raczki.R

class BackgroundTaskService : NotificationExecuteBackgroundTaskService() {
    /**
     * Returns a factory rather than a builder, so each channel id gets a new builder with a black
     * accent, the notification icon and the launcher bitmap as the large icon.
     */
    override fun getNotificationProvider() = {notificationChannelID: String -> NotificationCompat.Builder(this, notificationChannelID).setColor(ContextCompat.getColor(this, R.color.black)).setSmallIcon(R.drawable.notification_icon).setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))}
    /**
     * The provider's tasks plus the map download task, which reads the offline map bounds and the
     * zoom range from the starter's extras (the settings screen puts them).
     */
    override fun loadTaskList(extras: Bundle): List<BackgroundTask> = TreespotTaskProvider().let { provider ->
        provider.tasks + provider.getDownloadMapTask(extras)
    }
    override val UPDATE_NOTIFICATION_ID = 1
    override fun getChannelName() = "Aktualizacje"
    override val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter


    companion object {
        /**
         * Starts the service with the given bundle wrapped into its intent by IntentFactory.
         */
        fun start(context: Context, bundle: Bundle) {
            context.startService(IntentFactory.createWithBundle(context, BackgroundTaskService::class.java, bundle))
        }
    }
}
