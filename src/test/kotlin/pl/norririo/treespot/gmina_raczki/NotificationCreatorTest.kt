/*
 * Checks how pushes handed to the registered receiver become notifications: after start-up
 * finishes, one message with a url extra and a title and one with neither go in, and the test
 * reads back what NotificationManager posted under Robolectric. Both must use the same channel;
 * the first must open the url with a view intent, the second SplashActivity.
 */
package pl.norririo.treespot.gmina_raczki

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.gmina_raczki.splash.SplashActivity
import rx_fcm.Message
import rx_fcm.client.PushDataReceiver

@RunWith(RobolectricTestRunner::class)
class NotificationCreatorTest {

    @Test
    fun `a push opens its url, or the splash screen without one, from the app's channel`() {
        val application = RuntimeEnvironment.getApplication()
        // App's start-up ends by reading its push settings, whose PushFacade registers the receiver.
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }

        PushDataReceiver.deliver(Message(Bundle().apply { putString("url", "http://tourism-data.example/koncert") }, Message.Notification("Koncert w parku")))
        PushDataReceiver.deliver(Message(Bundle(), Message.Notification(null)))

        // The test takes this list's order as the delivery order, so index 0 must be the url push
        // and index 1 the bare one.
        val posted = shadowOf(application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(listOf("treespot_events", "treespot_events"), posted.map { it.channelId })
        // savedIntent is the intent the notification's PendingIntent wraps, so its action, data
        // and component show where a tap would lead.
        val opened = posted.map { shadowOf(it.contentIntent).savedIntent }
        assertEquals(Intent.ACTION_VIEW, opened[0].action)
        assertEquals("http://tourism-data.example/koncert", opened[0].dataString)
        assertEquals(SplashActivity::class.java.name, opened[1].component!!.className)
    }
}
