/*
 * Stand-in for the push library's rx_fcm.Message (push over FCM, which no registry here serves and
 * which needs Play services): a push message as FCM delivers it, its data payload and its
 * notification part.
 */
package rx_fcm

import android.os.Bundle

class Message(private val payload: Bundle, private val notification: Notification) {
    /** The visible part of a push. */
    class Notification(val body: String?)

    fun payload() = payload

    fun notification() = notification
}
