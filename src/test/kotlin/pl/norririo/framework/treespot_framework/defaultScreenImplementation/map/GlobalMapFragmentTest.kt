/*
 * Tests GlobalMapFragment over the content's seven places and the trips the router holds. setUp
 * loads the content and starts the requested services until the router has the trips. It then puts
 * the user at the church, attaches the fragment and takes the GoogleMap from the map view. The
 * first test starts the router, POI and trip-selector tasks, selects a trip with a tap, reads its
 * panel and height chart, and closes the panel with back. The second drives the POI filter dialog
 * and the POI load task. Markers are mapped back to place ids by exact position.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.HeightProfile.ChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.mapHelpers.OfflineTileProvider
import pl.norririo.framework.treespot_framework.taskFactories.GlobalMapTaskFactory
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.filter.MapFilterCategoryDialog
import pl.norririo.treespot.framework.screen.map.GlobalMapFragment
import java.util.concurrent.TimeUnit

/**
 * The global map as the screen's tasks (GlobalMapTaskFactory) set it up over the stand-in's
 * places and the GPX router's trips.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlobalMapFragmentTest {

    private val fragment = GlobalMapFragment()
    private lateinit var activity: AppCompatActivity
    /**
     * Set in setUp by runOnMap's callback; reading it before that callback runs throws.
     */
    private lateinit var map: GoogleMap

    /**
     * Marker positions must equal these values exactly, because shownPlaces matches them with
     * equality.
     */
    private val places = mapOf(101 to LatLng(53.99145, 22.78905), 102 to LatLng(53.9875, 22.7945), 103 to LatLng(53.965, 22.815),
        104 to LatLng(54.03, 22.73), 105 to LatLng(54.01, 22.84), 106 to LatLng(53.9905, 22.786), 107 to LatLng(53.955, 22.76))

    /**
     * single throws for a marker whose position matches no place, so an unexpected marker fails
     * the check.
     */
    private val shownPlaces get() = map.markers.map { marker -> places.filterValues { it == marker.position }.keys.single() }.sorted()

    /**
     * Depth-first search of the view tree for the first ChartView; null when there is none.
     */
    private fun View.chart(): ChartView? =
        this as? ChartView ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).mapNotNull { group.getChildAt(it).chart() }.firstOrNull() }

    @Before
    fun setUp() {
        TestContent.load()
        // Routes are built before the fragment is attached, so the router already holds the trips
        // when the tasks run.
        TestContent.buildRoutes()
        // at the church (101), by the trips' start
        LastLocation.lastUserLocation = LocationState.Success(Location("gps").apply { latitude = 53.99145; longitude = 22.78905 })
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.mapView.runOnMap { map = it }
        // Runs main-looper work, including the runOnMap callback that sets map.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun `the map from the home screen shows every place and every trip, and a tap on a route selects its trip`() {
        GlobalMapTaskFactory.apply {
            prepareGlobalRouterTask.first(null, {}, fragment)
            defaultShowPoiTask(fragment)
            fragment.tripSelector.startObserving()
            fragment.setMapUpdateStrategy(Bundle().putMapUpdateStrategy(MapUpdateStrategy.POIS))
        }
        // One marker per place and two tile overlays once the POI and router tasks have shown
        // their results.
        TestContent.idleUntil { map.markers.size == 7 && map.tileOverlays.size == 2 }
        assertEquals(places.keys.toList(), shownPlaces)
        assertTrue(map.tileOverlays[0].tileProvider is OfflineTileProvider)
        // the tile of zoom 15 holding the trips' start (at pixel 123, 375)
        val tile = map.tileOverlays[1].tileProvider.getTile(18458, 10522, 15)!!
        // A pixel that is not transparent at that spot shows the trips were drawn into the second
        // overlay's tile.
        assertTrue(BitmapFactory.decodeByteArray(tile.data, 0, tile.data!!.size).getPixel(123, 375) != Color.TRANSPARENT)

        // A tap on a route selects its trip: a third overlay is added and the trip panel opens.
        map.tap(LatLng(53.97687, 22.80427))
        TestContent.idleUntil { map.tileOverlays.size == 3 && fragment.tripPanel!!.isOpen() }
        val panel = fragment.requireView()
        assertEquals("Rowerem nad jezioro", panel.findViewById<TextView>(R.id.item_name).text)
        // Distances are measured from the user's position at the church, in the app's Polish texts
        // with a decimal comma.
        assertEquals("Do początku trasy: 156 m", panel.findViewById<TextView>(R.id.trip_start_distance).text)
        assertEquals("Do końca trasy: 4,8 km", panel.findViewById<TextView>(R.id.trip_end_distance).text)

        // Lets main-looper work posted up to 100 ms ahead run before the chart is looked up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val chart = panel.chart()!!
        val time = SystemClock.uptimeMillis()
        // A touch in the middle of the height chart adds one marker to the map, giving 8.
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, chart.width / 2f, chart.height / 2f, 0))
        assertEquals(8, map.markers.size)

        // Back is consumed while the panel is open and closes it, which brings the map back to 7
        // markers and 2 overlays.
        assertTrue(fragment.onBackPressed())
        assertFalse(fragment.tripPanel!!.isOpen())
        assertEquals(listOf(7, 2), listOf(map.markers.size, map.tileOverlays.size))
    }

    @Test
    fun `the POI filter dialog narrows the places and the place list's query shows only its places`() {
        fragment.setMapUpdateStrategy(Bundle().putMapUpdateStrategy(MapUpdateStrategy.POIS))
        GlobalMapTaskFactory.defaultShowPoiTask(fragment)
        GlobalMapTaskFactory.enablePoiFilterTask.first(fragment)
        // The dialog needs the place filter models, so the test waits until one list of them has
        // arrived.
        val filterModels = fragment.filterViewModel.loadFilterModels(CategoryType.PLACE).test()
        TestContent.idleUntil { map.markers.size == 7 && filterModels.valueCount() == 1 }
        val dialog = MapFilterCategoryDialog()
        // Shows the dialog, ticks the checkbox in the given row and confirms, which applies the
        // chosen categories to the map.
        fun pick(position: Int) {
            dialog.show(activity.supportFragmentManager, "TAG")
            ShadowLooper.idleMainLooper()
            dialog.requireView().findViewById<RecyclerView>(R.id.filter_category_list).run {
                // RecyclerView creates view holders only during layout; without measure and
                // layout, findViewHolderForAdapterPosition returns null.
                measure(0, 0)
                layout(0, 0, 480, 800)
                findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CheckBox>(R.id.filter_category_check).performClick()
            }
            dialog.requireView().findViewById<View>(R.id.confirm).performClick()
        }

        pick(1) // nature: lakes and reserves
        TestContent.idleUntil { shownPlaces == listOf(103, 104) }
        // Picking the same row again clears the choice, so all seven places come back.
        pick(1)
        TestContent.idleUntil { map.markers.size == 7 }

        // A query for main category 1 loaded directly through loadPoisTask replaces the shown
        // markers with 101, 102 and 107.
        GlobalMapTaskFactory.loadPoisTask.first(ItemSqlBuilder().withSimple().filterByMainCategoryId { FilterOption.EQ(it, 1) }.buildSql(), fragment)
        TestContent.idleUntil { shownPlaces == listOf(101, 102, 107) }
    }
}
