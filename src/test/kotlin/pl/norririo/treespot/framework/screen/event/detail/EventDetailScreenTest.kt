/*
 * Opens EventDetailActivity as a list would, through startWithItemId with event 301, and builds it
 * from the recorded intent. It then checks the toolbar title, the name, the address, the
 * description web view and the embedded list of places. The places list fills asynchronously, so
 * the test waits for its first row before reading anything else.
 */
package pl.norririo.treespot.framework.screen.event.detail

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.treespot.framework.R

/**
 * An event's detail as the event list opens it, on the stand-in's content.
 */
@RunWith(RobolectricTestRunner::class)
class EventDetailScreenTest {

    @Test
    fun `an event's detail shows the event and the places it takes place in`() {
        TestContent.load()
        // The application's shadow supplies the intent started below.
        val application = RuntimeEnvironment.getApplication()
        // The bare activity only starts the detail intent, which Robolectric records instead of
        // launching.
        Robolectric.buildActivity(Activity::class.java).setup().get().startWithItemId(301, EventDetailActivity::class.java)
        val screen = Robolectric.buildActivity(EventDetailActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        // The lookup is a lambda, so it runs again on each check. The places fragment's view may
        // not exist yet, hence the null-safe calls in the wait.
        val places = { screen.findViewById<View>(R.id.places_in_event_fragment).findViewById<RecyclerView>(R.id.list) }
        TestContent.idleUntil { places()?.getChildAt(0)?.findViewById<TextView>(R.id.item_name)?.text == "Park dworski" }
        // Event 301 lists exactly one place.
        assertEquals(1, places()!!.adapter!!.itemCount)
        // The places section is visible once the event has a place.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.places_of_event).visibility)
        assertEquals("Dni Raczek", screen.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("Dni Raczek", "ul. Parkowa 3"), listOf(R.id.item_name, R.id.item_address).map { screen.findViewById<TextView>(it).text.toString() })
        // The description is read from the recorded loadDataWithBaseURL call.
        assertTrue(shadowOf(screen.findViewById<WebView>(R.id.item_description_web_view)).lastLoadDataWithBaseURL.data.contains("Festyn z koncertami"))
    }
}
