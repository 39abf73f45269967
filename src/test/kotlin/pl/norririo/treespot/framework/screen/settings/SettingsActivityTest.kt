/*
 * Drives the settings activity on loaded content. It checks the last update date and the update
 * button. The button starts BackgroundTaskService with one task per ticked box plus the offline
 * map area and zoom range. The tests also check the button's progress while the service runs, a
 * fragment view recreated by detach and attach, and the links to the about and privacy pages. Each
 * test builds its own activity through the lazy property, and the first access also loads the
 * content.
 */
package pl.norririo.treespot.framework.screen.settings

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.dd.processbutton.iml.ActionProcessButton
import com.google.android.gms.maps.model.LatLngBounds
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core.extensions.getTitle
import pl.norririo.framework.core.extensions.getURL
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.extensions.slug
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.general.AboutAppActivity
import pl.norririo.treespot.framework.screen.general.WebViewActivity
import pl.norririo.treespot.gmina_raczki.ApplicationSettings
import pl.norririo.treespot.gmina_raczki.service.BackgroundTaskService

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * Lazy so the content is loaded before the activity is built; idling the main looper runs the
     * work the setup posted.
     */
    private val settings by lazy {
        TestContent.load()
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    @Test
    fun `settings show the last update and the button starts the service with the ticked tasks and the map area`() {
        // lastUpdateTime is in seconds, so it is multiplied by 1000 before being formatted as
        // day.month.year.
        val date = SimpleDateFormat("dd.MM.yyyy").format(Date(TreespotDatabaseManager.lastUpdateTime * 1000))
        assertEquals(date, settings.findViewById<TextView>(R.id.last_update).text.toString())

        // The boxes are ticked directly; the update reads their checked state only when the button
        // is clicked.
        settings.findViewById<CheckBox>(R.id.database_checkbox).isChecked = true
        settings.findViewById<CheckBox>(R.id.maps_checkbox).isChecked = true
        settings.findViewById<View>(R.id.update_button).performClick()

        // The last one started: the content update before starts the router's service too.
        val service = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.last()
        // Reads the component and extras of the last started service, which is the update service.
        assertEquals(BackgroundTaskService::class.java.name, service.component!!.className)
        val extras = service.extras!!
        // With both boxes ticked, the database, GPX and map tasks are set and the pictures task is
        // not.
        assertEquals(listOf(true, true, false, true), listOf("updateDatabaseTask", "downloadGpxTask", "downloadPicturesTask", "downloadMapTask").map { extras.taskExists(it) })
        assertEquals(ApplicationSettings.offlineMapsBounds, extras.getParcelable<LatLngBounds>("offlineMapsBounds"))
        // Besides the bounds from ApplicationSettings, the map task gets zoom levels 7 to 14.
        assertEquals(7 to 14, extras.getInt("minOfflineMapsZoom") to extras.getInt("maxOfflineMapsZoom"))

        // The button spins while the service works and takes a new run once it is idle.
        val button = settings.findViewById<ActionProcessButton>(R.id.update_button)
        // The second run goes without the map box, so it starts an update without the map task.
        settings.findViewById<CheckBox>(R.id.maps_checkbox).isChecked = false
        button.performClick()
        // Builds and starts the service from the intent the second click queued, so its work
        // actually runs within the test.
        Robolectric.buildService(BackgroundTaskService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1)
        ShadowLooper.idleMainLooper()
        // Right after the start, the button shows progress 1 and refuses clicks; once the service
        // has finished it returns to progress 0 and accepts clicks again.
        assertEquals(1 to false, button.progress to button.isClickable)
        TestContent.idleUntil { button.progress == 0 && button.isClickable }
    }

    @Test
    fun `a settings view made again starts the update from its own button and boxes`() {
        val fragment = settings.supportFragmentManager.fragments.single()
        // Detaching and attaching recreates the fragment's view, so the new button and checkboxes
        // must be wired again.
        settings.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        settings.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        ShadowLooper.idleMainLooper()
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // count() drains the queue of started services, so the check below sees only services
        // started by the new button.
        generateSequence { application.nextStartedService }.count()

        settings.findViewById<CheckBox>(R.id.database_checkbox).isChecked = true
        settings.findViewById<View>(R.id.update_button).performClick()
        // any() because one click can start more than one service; only one of them has to carry
        // the database task.
        assertTrue(generateSequence { application.nextStartedService }.any { it.extras!!.taskExists("updateDatabaseTask") })
    }

    @Test
    fun `about and privacy open their pages with title, slug and address`() {
        settings.findViewById<View>(R.id.about_app).performClick()
        val about = shadowOf(settings).nextStartedActivity
        assertEquals(AboutAppActivity::class.java.name, about.component!!.className)
        // The about page gets its title and the "app-info" slug as extras.
        assertEquals("O aplikacji" to "app-info", about.extras!!.getTitle() to about.extras!!.slug)

        settings.findViewById<View>(R.id.policy_privacy).performClick()
        val privacy = shadowOf(settings).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        assertEquals("Polityka prywatności" to "http://vendor.example/polityka-prywatnosci", privacy.extras!!.getTitle() to privacy.extras!!.getURL())
        // Opening either page leaves settings running rather than finishing it.
        assertFalse(settings.isFinishing)
    }
}
