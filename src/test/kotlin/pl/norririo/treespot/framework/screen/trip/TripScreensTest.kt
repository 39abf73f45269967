/*
 * Runs the trip list and the trip detail activities from intents built with the same extras the
 * screens expect. Location updates are disabled and a fixed user position is set near the trips.
 * The list test checks names, distance and length. It also checks that a row starts the detail
 * with trip 201's id and a SELECT_TRIP_BY_ID task. The detail tests wait on the map's markers,
 * overlays and progress view, then check four things: the route's end markers and camera, the
 * texts, the height profile chart and the back handling. Later tests use openDetail, which builds
 * the routes first. The second test instead lets the screen start the router service itself.
 */
package pl.norririo.treespot.framework.screen.trip

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.gpx.GpxLoader
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.router.NewRouterInitializationService
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.framework.treespot_framework.view.closable.ManageableHeightProfile
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailFragment
import pl.norririo.treespot.framework.screen.trip.list.TripListActivity

/**
 * The trip list and the trip detail screen as the app starts them, on the stand-in's content.
 */
@RunWith(RobolectricTestRunner::class)
class TripScreensTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestContent.load()
        LastLocation.lastUserLocation = LocationState.Disabled
        // The fixed user position that the row's distance of "1,2 km" is computed from.
        TestContent.placeUser(53.98, 22.78)
    }

    /**
     * Drains every started activity in order, so last() is the most recent start.
     */
    private fun started() = generateSequence { shadowOf(application).nextStartedActivity }.toList()

    private val ViewGroup.children get() = (0 until childCount).map { getChildAt(it) }

    /**
     * Depth first: each view is followed by its descendants, so menu entries can be found by text
     * anywhere in the tree.
     */
    private fun ViewGroup.all(): List<View> = children.flatMap { listOf(it) + ((it as? ViewGroup)?.all() ?: emptyList()) }

    @Test
    fun `the trip list shows the trips with their distance and opens one by its id`() {
        // The extras select trips by category type through the load-by-category task.
        val bundle = Bundle().putCategoryType(CategoryType.TRIP).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
        val list = Robolectric.buildActivity(TripListActivity::class.java, Intent(application, TripListActivity::class.java).putExtras(bundle)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.list)
        val names = { rows.children.map { it.findViewById<TextView>(R.id.item_name).text.toString() } }
        // Sorted because the test does not fix the order of the two trips.
        TestContent.idleUntil { names().sorted() == listOf("Rowerem nad jezioro", "Szlak wokół Raczek") }
        val row = rows.children.first { it.findViewById<TextView>(R.id.item_name).text.toString() == "Szlak wokół Raczek" }
        // The distance sits in a TextSwitcher, so its current view is read, and it appears only
        // once computed from the user position.
        TestContent.idleUntil { (row.findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher).currentView as TextView).text == "1,2 km" }
        // The length text is the trip_length string formatted with 2.5.
        assertEquals(list.getString(R.string.trip_length, 2.5), row.findViewById<TextView>(R.id.item_trip_length).text.toString())

        row.performClick()
        val detail = started().last()
        assertEquals(TripDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(201, detail.extras!!.itemId)
        // The detail gets both the id extra and the task that selects the trip by that id.
        assertTrue(detail.extras!!.taskExists(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID))
    }

    @Test
    fun `the trip detail draws the route the router builds, its places, its content and height profile`() {
        // Cleared so that the next started service is the one the detail activity starts.
        shadowOf(application).clearStartedServices()
        val bundle = Bundle().putItemId(201).putTask(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID)
        val activity = Robolectric.buildActivity(TripDetailActivity::class.java, Intent(application, TripDetailActivity::class.java).putExtras(bundle)).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TripDetailFragment
        lateinit var map: GoogleMap
        // The map is captured by callback; it is read only inside the waits below.
        fragment.mapView.getMapAsync { map = it }
        // No router yet (the update's notice went unserved): the screen starts the router service, and
        // the route comes once it has downloaded the trips' GPX files and built the router.
        val service = shadowOf(application).nextStartedService
        assertEquals(NewRouterInitializationService::class.java.name, service.component!!.className)
        Robolectric.buildService(NewRouterInitializationService::class.java, service).create().startCommand(0, 1)
        // Loading ends with one tile overlay, four markers and the progress view gone; two of the
        // markers, those anchored at 0.5 vertically, mark the route's ends.
        TestContent.idleUntil { map.tileOverlays.size == 1 && map.markers.size == 4 && activity.findViewById<View>(R.id.map_progress).visibility == View.GONE }

        // The route as the view model holds it, for comparison with what the map shows.
        val segments = fragment.tripViewModel.segmentEmitter.blockingFirst().data
        val points = segments.flatMap { it.currentPoints }
        assertEquals(listOf(points.first().latLong, points.last().latLong), map.markers.filter { it.anchorV == 0.5f }.map { it.position })
        // The camera centres on the bounds of all route points and zooms in past the second value
        // of latLngToZoom.
        assertEquals(LatLngBounds.builder().apply { points.forEach { include(it.latLong) } }.build().center, map.cameraPosition.target)
        assertTrue(map.cameraPosition.zoom > BaseTreespotApplication.latLngToZoom.second)
        assertEquals("Szlak wokół Raczek", activity.findViewById<TextView>(R.id.item_name).text.toString())
        assertEquals(activity.getString(R.string.trip_length, 2.5), activity.findViewById<TextView>(R.id.item_trip_length).text.toString())
        assertEquals("0 h 40 min", activity.findViewById<TextView>(R.id.item_trip_duration).text.toString())
        // The description is loaded into the WebView as data, so a phrase of it is looked for in
        // the loaded text.
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.item_description)).lastLoadDataWithBaseURL.data.contains("Krótka pętla"))

        val root = fragment.requireView() as ViewGroup
        // Menu entries are found by their text; clicking the chart entry shows the chart's
        // container.
        root.all().first { (it as? TextView)?.text == activity.getString(R.string.trip_menu_chart) }.performClick()
        val chart = root.all().filterIsInstance<ManageableHeightProfile.HeightProfileView>().single()
        assertEquals(View.VISIBLE, (chart.parent as View).visibility)
        // The chart has one altitude per route point, in route order, the first being 164.0.
        assertEquals(points.map { it.elevation }, chart.chartData.map { it.altitude })
        assertEquals(164.0, chart.chartData.first().altitude, 0.0)
        // Back first closes the open chart instead of finishing the activity.
        activity.onBackPressed()
        assertEquals(View.GONE, (chart.parent as View).visibility)
        assertFalse(activity.isFinishing)
    }

    /**
     * Routes are built before the activity starts, so no router service has to run; returns once
     * all four markers are on the map.
     */
    private fun openDetail(): Pair<TripDetailActivity, GoogleMap> {
        TestContent.buildRoutes()
        val bundle = Bundle().putItemId(201).putTask(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID)
        val activity = Robolectric.buildActivity(TripDetailActivity::class.java, Intent(application, TripDetailActivity::class.java).putExtras(bundle)).setup().get()
        lateinit var map: GoogleMap
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TripDetailFragment).mapView.getMapAsync { map = it }
        TestContent.idleUntil { map.markers.size == 4 }
        return activity to map
    }

    @Test
    fun `a place's row in the places menu centres the map on it, its marker shows its info window, which opens the place`() {
        val (activity, map) = openDetail()
        // The church's marker is picked by its exact position.
        val church = map.markers.first { it.position == LatLng(53.99145, 22.78905) }
        val root = activity.findViewById<ViewGroup>(R.id.fragment_container)
        root.all().first { (it as? TextView)?.text == activity.getString(R.string.trip_menu_pois) }.performClick()
        val list = root.all().filterIsInstance<RecyclerView>().first { it.id == R.id.list }
        val rows = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() } }
        // The list inside the menu is measured and laid out by hand at 480 by 800 on each poll, so
        // that its rows are created.
        TestContent.idleUntil { list.measure(0, 0); list.layout(0, 0, 480, 800); rows().contains("Kościół parafialny w Raczkach") }
        // The row index is looked up by name, since the test does not fix the row order.
        list.getChildAt(rows().indexOf("Kościół parafialny w Raczkach")).performClick()
        // Clicking the row moves the camera to the place's marker.
        TestContent.idleUntil { map.cameraPosition.target == church.position }
        // Tapping the marker opens its info window with the place's name; tapping the window then
        // starts the item detail for id 101.
        map.tap(church)
        assertTrue(church.isInfoWindowShown)
        assertEquals("Kościół parafialny w Raczkach", map.infoWindow!!.findViewById<TextView>(R.id.place_name).text.toString())

        map.tapInfoWindow(church)
        val place = started().last()
        assertEquals(ItemDetailActivity::class.java.name, place.component!!.className)
        assertEquals(101, place.extras!!.itemId)
    }

    @Test
    fun `full screen hides the panel, the planner box adds the trip, the dialog navigates and the route exports as GPX`() {
        val (activity, _) = openDetail()
        val panel = activity.findViewById<com.sothree.slidinguppanel.SlidingUpPanelLayout>(R.id.sliding_panel)
        // The panel slides frame by frame, which the test draws itself.
        val settled = { state: PanelState -> ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); panel.computeScroll(); panel.panelState == state }
        // The first click hides the panel and the second brings it back collapsed, each reached
        // over several polled frames.
        activity.findViewById<View>(R.id.full_screen_button).performClick()
        TestContent.idleUntil { settled(PanelState.HIDDEN) }
        activity.findViewById<View>(R.id.full_screen_button).performClick()
        TestContent.idleUntil { settled(PanelState.COLLAPSED) }

        val planner = activity.findViewById<CheckBox>(R.id.planner)
        planner.performClick()
        // The box becomes checked once the trip is saved to the planner, hence the wait.
        TestContent.idleUntil { planner.isChecked }

        activity.findViewById<View>(R.id.navigation_button).performClick()
        TestContent.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog offers three choices; the first starts navigation, which shows the navigation
        // view.
        assertEquals(3, dialog.listView.adapter.count)
        shadowOf(dialog.listView as ListView).performItemClick(0)
        TestContent.idleUntil { activity.findViewById<View>(R.id.navigation).visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.gpx_button).performClick()
        // The export writes the file into Downloads under gpx, named after the trip.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "gpx/Szlak wokół Raczek.gpx")
        val route = (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as TripDetailFragment).tripViewModel.segmentEmitter.blockingFirst().data
        // Parsed back with GpxLoader for trip 201, the file's points match the route's points in
        // order.
        assertEquals(route.flatMap { it.currentPoints }.map { it.latLong }, GpxLoader().parseSegments(file, 201).flatMap { it.points }.map { it.latLong })
    }
}
