/*
 * Drives the planner activity over content in which items 101, 102, 201 and 301 are saved before
 * any screen is built. The first test checks the three tab titles and each tab's rows. It also
 * checks that removing an item through PlannerManager updates the open list, and that emptying a
 * tab shows the empty view. The second checks that the tip, once clicked, stays hidden in a newly
 * built activity. It also checks that the map button starts GlobalMapActivity with both a POI task
 * and a segment task.
 */
package pl.norririo.treespot.framework.screen.planner

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.framework.treespot_framework.repository.PlannerRepository
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity

/**
 * The planner: a tab for each kind of the items the user saved, a one-time tip and the map button.
 */
@RunWith(RobolectricTestRunner::class)
class PlannerScreenTest {

    @Before
    fun setUp() {
        TestContent.load()
        // Sets the user location to disabled, so the screens run without a position.
        LastLocation.lastUserLocation = LocationState.Disabled
        // Saved before the activity exists, so the screen finds all four entries on its first
        // load.
        listOf(101, 102, 201, 301).forEach { PlannerRepository().addToPlanner(it, PlannerType.REGULAR_TREESPOT) }
    }

    @Test
    fun `the planner's tabs list the saved places, trips and events, and a removed one leaves its tab`() {
        val screen = Robolectric.buildActivity(PlannerActivity::class.java).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        // Reads the visible rows' names anew on each call, since the list rebinds when a tab
        // changes or an item is removed.
        val shown = {
            screen.findViewById<RecyclerView>(R.id.list).let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() } }
        }
        // Four items but three tabs: the first tab lists both places, and the tabs come in the
        // order places, trips, events.
        assertEquals(listOf("Miejsca", "Trasy", "Wydarzenia"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Sorted because the test does not fix the order of the two places.
        TestContent.idleUntil { shown().sorted() == listOf("Kościół parafialny w Raczkach", "Park dworski") }
        // The removal reaches the already open list without rebuilding the activity, leaving one
        // place in the first tab.
        PlannerManager.removeFromPlanner(101)
        TestContent.idleUntil { shown() == listOf("Park dworski") }

        // Tab 1 shows the saved trip and tab 2 the saved event, matching the title order checked
        // above.
        tabs.getTabAt(1)!!.select()
        TestContent.idleUntil { shown() == listOf("Szlak wokół Raczek") }
        tabs.getTabAt(2)!!.select()
        TestContent.idleUntil { shown() == listOf("Dni Raczek") }
        PlannerManager.removeFromPlanner(301)
        // After the only event is removed the list has no rows, and the empty view's first child
        // becomes visible instead.
        TestContent.idleUntil { shown().isEmpty() && screen.findViewById<android.view.ViewGroup>(R.id.empty_view_container).getChildAt(0).visibility == View.VISIBLE }
    }

    @Test
    fun `the tip shows once and the map button opens the saved places and trips on the map`() {
        val screen = Robolectric.buildActivity(PlannerActivity::class.java).setup().get()
        val tip = screen.findViewById<View>(R.id.tip_view)
        // A first launch shows the tip; clicking it is remembered, so a second activity built
        // afterwards starts with the tip gone.
        assertEquals(View.VISIBLE, tip.visibility)
        tip.performClick()
        assertEquals(View.GONE, Robolectric.buildActivity(PlannerActivity::class.java).setup().get().findViewById<View>(R.id.tip_view).visibility)

        // The map button only becomes visible after the screen has loaded, so the click waits for
        // it.
        TestContent.idleUntil { screen.findViewById<View>(R.id.map_icon).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.map_icon).performClick()
        shadowOf(screen).nextStartedActivity.let { map: Intent ->
            assertEquals(GlobalMapActivity::class.java.name, map.component!!.className)
            // Both task keys must be present in the map intent's extras: one loads POIs from raw
            // SQL, the other observes SQL segments.
            assertEquals(listOf(true, true), listOf("LOAD_POIS_FROM_RAW_SQL", "OBSERVE_SQL_SEGMENTS").map { map.extras!!.taskExists(it) })
        }
    }
}
