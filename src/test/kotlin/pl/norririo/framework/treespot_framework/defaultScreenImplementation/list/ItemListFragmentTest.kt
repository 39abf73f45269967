/*
 * Each test fills the content database, resets the stored user location and places the user at the
 * roadside chapel with the location permission. It then attaches PlaceListFragment to a freshly
 * set up activity. The list is started through the place category type's load task, and filter
 * options are then applied one after another. Each step waits on the main looper until the adapter
 * shows the expected ids, and the test also checks the filter panel's processing states and the
 * empty view.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R

/**
 * The app's place list (the framework's list as PlaceListFragment sets it up), driven by the list
 * screens' tasks and the filter panel's options.
 */
@RunWith(RobolectricTestRunner::class)
class ItemListFragmentTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own fragment.
     */
    private val places = PlaceListFragment()

    /**
     * Ids in adapter order, read fresh each time the idle loop polls.
     */
    private val shown get() = places.adapter.objects.map { it.id }

    @Before
    fun setUp() {
        TestContent.load()
        // LastLocation is global, so a location left by an earlier test is cleared before placing
        // the user.
        LastLocation.lastUserLocation = LocationState.Disabled
        // at the roadside chapel (107)
        TestContent.placeUser(53.955, 22.76)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its view and adapter exist before a
        // test begins.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, places).commitNow()
    }

    @Test
    fun `the filter panel's options replace each other on the type's places and the panel learns when they are shown`() {
        ItemListTaskFactory.loadByCategoryType.first(CategoryType.PLACE, places)
        // All seven places of type PLACE are listed before any filter is applied.
        TestContent.idleUntil { shown.size == 7 }
        // Subscribed after the first load, so only the processing states of the filter changes are
        // recorded.
        val processing = places.filterViewModel.processingState.test()

        places.applyFilterOptions(listOf(FilterOption.IN(ItemTable.Columns.CATEGORY_ID, listOf(5, 6))))
        TestContent.idleUntil { shown == listOf(103, 104) }
        // The recorded values are false, then true while the filter runs, then false once the list
        // is shown.
        assertEquals(listOf(false, true, false), processing.values())
        // The EQ option replaces the earlier IN option instead of adding to it, leaving only 106.
        places.applyFilterOptions(listOf(FilterOption.EQ(ItemTable.Columns.CATEGORY_ID, 4)))
        TestContent.idleUntil { shown == listOf(106) }
        places.applyFilterOptions(listOf(FilterOption.EQ(ItemTable.Columns.CATEGORY_ID, 99)))
        TestContent.idleUntil { shown.isEmpty() }
        // With no rows shown, the empty view container's first child is visible.
        assertEquals(View.VISIBLE, places.requireView().findViewById<android.view.ViewGroup>(R.id.empty_view_container).getChildAt(0).visibility)
    }
}
