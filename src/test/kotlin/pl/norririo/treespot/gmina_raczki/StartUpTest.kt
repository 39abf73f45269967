/*
 * Runs the app's start through AppLauncher under Robolectric and watches the background task
 * service through its state stream. The subscriber on serviceStateRelay is made with each test
 * instance, before any launch, so no state emitted during start-up is missed; serviceEnds waits
 * until a state after the first WORKING matches its predicate. The cases are a full start with
 * content and routes, a splash destroyed before its wait ends, and a start with the data server
 * stopped, which then restores the server for later tests.
 */
package pl.norririo.treespot.gmina_raczki

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Paths
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.gmina_raczki.splash.SplashActivity
import treespot.server.DataServer

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    private val states = TaskEmitter.BackgroundTaskEmitter.serviceStateRelay.observable.test()

    /**
     * dropWhile discards everything before the first WORKING, so a state left from before the run
     * cannot end the wait; with values [IDLE, WORKING, IDLE] only the last IDLE matches.
     */
    private fun serviceEnds(state: (TaskServiceState) -> Boolean) = TestContent.idleUntil { states.values().dropWhile { it != TaskServiceState.WORKING }.any(state) }

    @Test
    fun `the launcher's splash runs the start tasks in the service and opens Intro with its menu over the downloaded content and routes`() {
        // The update's notice downloads the trips' GPX files and rebuilds the router from them.
        val intro = AppLauncher.launch { TestContent.routedTrips().contains(201) }
        serviceEnds { it == TaskServiceState.IDLE }

        assertEquals(View.VISIBLE, intro.findViewById<View>(R.id.intro_places).visibility)
        // A count above zero shows the downloaded content landed in the item table.
        TreespotDatabaseManager.currentDatabase.readableDatabase.rawQuery("SELECT count(*) FROM item", null).use {
            it.moveToFirst()
            assertTrue(it.getInt(0) > 0)
        }
    }

    @Test
    fun `a splash left while it loads opens nothing`() {
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        // past the splash's 5 s wait
        repeat(60) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        // null means no activity was started after the splash was destroyed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun `with the data server down the start still reaches Intro and the update ends in the error state`() {
        // The running server is kept in the system properties under treespot.server; its port is
        // saved so the finally block can bring one back on the same address.
        val server = System.getProperties()["treespot.server"] as HttpServer
        val port = server.address.port
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0)
        try {
            AppLauncher.launch()
            serviceEnds { it is TaskServiceState.ERROR }
            val notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals("Wystąpił błąd", notification.extras.getString(Notification.EXTRA_TEXT))
            assertEquals(listOf("Spróbuj ponownie"), notification.actions.map { it.title.toString() })
        } finally {
            // Puts back a server on the old port serving stubs/data, so later tests in the same
            // JVM can reach it again.
            System.getProperties()["treespot.server"] = DataServer.start(port, Paths.get("stubs/data"))
        }
    }
}
