/*
 * Opens GlobalMapActivity from extras the way other screens pass them and inspects the GoogleMap
 * it draws into: markers, tile overlays, camera target and the filter button. open() builds the
 * activity, gets the map through getMapAsync and waits for the first markers; each test then waits
 * for its own counts. setUp loads content and routes and disables the user location before every
 * test, so no user position takes part.
 */
package pl.norririo.treespot.framework.screen.map

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_treespot_framework.gpx.GpxConverter
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.framework.treespot_framework.extensions.putTripRawSql
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.filter.MapFilterCategoryDialog
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity

/**
 * The global map screen as the app opens it: the extras of the home menu, of a place and of a
 * trip query choose what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalMapScreenTest {

    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestContent.load()
        TestContent.buildRoutes()
        LastLocation.lastUserLocation = LocationState.Disabled
    }

    /**
     * Returns both the screen and its map. The marker check means data has reached the map, not
     * just that the map exists.
     */
    private fun open(extras: Bundle): Pair<GlobalMapActivity, GoogleMap> {
        val screen = Robolectric.buildActivity(GlobalMapActivity::class.java, Intent(application, GlobalMapActivity::class.java).putExtras(extras))
            .setup().get()
        lateinit var map: GoogleMap
        (screen.dataFragment as GlobalMapFragment).mapView.getMapAsync { map = it }
        TestContent.idleUntil { map.markers.isNotEmpty() }
        return screen to map
    }

    private val GlobalMapActivity.filterButton get() = findViewById<View>(R.id.toolbar_sliding_panel_button)

    @Test
    fun `the home menu's map shows every place and trip and offers the category filter`() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get().apply { findViewById<View>(R.id.intro_map).performClick() }
        // The map is opened with exactly the extras the intro's map button produced.
        val (screen, map) = open(shadowOf(intro).nextStartedActivity.extras!!)
        // The home map has 7 markers and 2 tile overlays, against 1 marker and 1 overlay for a
        // single place below.
        TestContent.idleUntil { map.markers.size == 7 && map.tileOverlays.size == 2 }
        assertEquals("Mapa", screen.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(View.VISIBLE, screen.filterButton.visibility)
        screen.filterButton.performClick()
        // The filter dialog arrives through a fragment transaction, which must run before
        // findFragmentByTag can see it.
        screen.supportFragmentManager.executePendingTransactions()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("TAG") is MapFilterCategoryDialog)
    }

    @Test
    fun `a place's map shows only that place, whose info window opens it`() {
        val sql = ItemSqlBuilder().withSimple().filterById { it.equalTo(101) }.buildSql()
        // The extras ask for the raw-SQL place task with a query for place 101 and the POIS update
        // strategy.
        val (screen, map) = open(Bundle().putTask("LOAD_POIS_FROM_RAW_SQL").putRawSql(sql).putMapUpdateStrategy(MapUpdateStrategy.POIS))
        assertEquals(listOf(LatLng(53.99145, 22.78905)), map.markers.map { it.position })
        assertEquals(1, map.tileOverlays.size)
        assertEquals(View.GONE, screen.filterButton.visibility)
        // Tapping the marker and then its info window starts the place's detail with id 101.
        map.markers.single().let { map.tap(it); map.tapInfoWindow(it) }
        shadowOf(screen).nextStartedActivity.let {
            assertEquals(ItemDetailActivity::class.java.name, it.component!!.className)
            assertEquals(101, it.extras!!.itemId)
        }
    }

    @Test
    fun `a trip query draws only its trips' routes and follows them`() {
        val trips = ItemSqlBuilder().withSimple().withTripAttributes().filterById { FilterOption.EQ(it, 201) }.buildSql()
        val places = ItemSqlBuilder().withSimple().filterById { FilterOption.EQ(it, 102) }.buildSql()
        // These extras combine the global router task, place loading with a query for place 102, a
        // trip query for trip 201, segment observing and the SEGMENTS strategy.
        val (_, map) = open(Bundle().putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER).putTask("LOAD_POIS_FROM_RAW_SQL").putRawSql(places)
            .putTripRawSql(trips).putTask("OBSERVE_SQL_SEGMENTS").putMapUpdateStrategy(MapUpdateStrategy.SEGMENTS))
        // The expected camera target is the centre of the bounds around every point of trip 201's
        // route, read back from its GPX segments.
        val route = GpxConverter.loadSegmentsFromGpx(application, 201).flatMap { it.currentPoints }
        val bounds = LatLngBounds.builder().apply { route.forEach { include(it.latLong) } }.build()
        // Waiting on the camera target shows the map framed the route. The only marker is place
        // 102, so trip 201 adds a route and no marker.
        TestContent.idleUntil { map.tileOverlays.size == 2 && map.cameraPosition.target == bounds.center }
        assertEquals(listOf(LatLng(53.9875, 22.7945)), map.markers.map { it.position })
    }
}
