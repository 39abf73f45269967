/*
 * Stand-in for the push library's rx_fcm.client.AbstractNotificationCreator (push over FCM, which no
 * registry here serves): turns push messages into notifications on the creator's own channel.
 */
package rx_fcm.client

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import rx_fcm.Message

/** Subclasses give the look of the notifications and decide, per message, what a tap opens. */
abstract class AbstractNotificationCreator {
    private var lastId = 0

    abstract fun getBaseNotColor(): Int
    abstract fun getSmallIconResId(): Int
    abstract fun getChannelId(): String
    abstract fun getChannelName(): String
    abstract fun getTitle(): String
    abstract fun parseNotificationData(message: Message)

    /** Posts [body] as a notification whose tap opens [url]. */
    fun createUrlNot(context: Context, body: String, url: String?) =
        createIntentNot(context, body, Intent(Intent.ACTION_VIEW, url?.let(Uri::parse)))

    /** Posts [body] as a notification whose tap starts [intent]; each push gets its own notification. */
    fun createIntentNot(context: Context, body: String, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(getChannelId(), getChannelName(), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val id = ++lastId
        val tap = PendingIntent.getActivity(context, id, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, getChannelId())
            .setSmallIcon(getSmallIconResId())
            .setColor(getBaseNotColor())
            .setContentTitle(getTitle())
            .setContentText(body)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_TAG, id, notification)
    }

    private companion object {
        /** Keeps push notifications apart from the app's own ids. */
        const val NOTIFICATION_TAG = "rx_fcm"
    }
}
