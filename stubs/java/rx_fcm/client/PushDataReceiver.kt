/*
 * Stand-in for the receiving side of the push library (rx_fcm.client, push over FCM, which no
 * registry here serves): FCM's delivery of a message is played by PushDataReceiver.deliver.
 */
package rx_fcm.client

import android.content.Context
import rx_fcm.Message

/** Gets the app's push messages once registered and hands each to its notification creator. */
open class PushDataReceiver {
    private var notificationCreator: AbstractNotificationCreator? = null

    open fun register(context: Context, notificationCreator: AbstractNotificationCreator) {
        this.notificationCreator = notificationCreator
        registered = this
    }

    open fun onMessageReceived(message: Message) {
        notificationCreator?.parseNotificationData(message)
    }

    companion object {
        private var registered: PushDataReceiver? = null

        /** Delivers [message] as FCM would: to the receiver registered last; before any, it is dropped. */
        @JvmStatic
        fun deliver(message: Message) {
            registered?.onMessageReceived(message)
        }
    }
}
