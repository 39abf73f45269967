/*
 * Exercises RouterTripDetailNavigator without an activity. The view model loads trip 201 and its
 * route segments, the map fragment's layout is inflated on its own, and a BehaviorSubject supplies
 * locations. follow starts navigation of a given type and pushes one location per point. After
 * each point it idles the main looper and reads the distance, speed and info texts. At the end it
 * checks that the panel is visible and that navigation is running, then stops it. One walk follows
 * the trip; the other approaches its start from the south.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.location.Location
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.framework.R

/**
 * The trip detail's navigation (RouterTripDetailNavigator) over trip 201 as the screen's view
 * model loads it from the stand-in's content and the GPX router, fed with locations (the last one
 * replayed to new observers, as the screen's location stream does).
 */
@RunWith(RobolectricTestRunner::class)
class TripNavigationTest {

    /**
     * Fields are created anew for each test, so every test gets its own view model and location
     * subject.
     */
    private val viewModel = TripDetailViewModel()
    private val locations = BehaviorSubject.create<LocationState>()
    private lateinit var view: ViewGroup
    private lateinit var segments: List<RouteSegment>

    @Before
    fun setUp() {
        TestContent.load()
        TestContent.buildRoutes()
        // Every media source reports a 100 ms duration and no preparation delay, so media the
        // navigator plays can be prepared without real files.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(100, 0) }
        val trips = viewModel.itemEmitter.test()
        val loaded = viewModel.segmentEmitter.test()
        viewModel.loadTripById(201)
        viewModel.loadSegmentsByTripId(201)
        // Both loads finish asynchronously; awaitCount waits for the first emission of each before
        // reading them.
        trips.awaitCount(1)
        loaded.awaitCount(1)
        val trip = (trips.values().single() as ResponseModel.Success).data
        assertEquals("Szlak wokół Raczek", trip.name)
        assertTrue(trip.description.isNotEmpty() && trip.distance > 0 && trip.multimediaList.isNotEmpty())
        // Takes the last emission of the segments, which must be a Loaded state.
        segments = (loaded.values().last() as ListScreenModel.Loaded).data
        // With a parent given, inflate attaches the layout to the FrameLayout and returns that
        // FrameLayout, whose children are then searched by id.
        view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_trip_detail_map, FrameLayout(RuntimeEnvironment.getApplication())) as ViewGroup
    }

    /**
     * A speed of 1.5 m/s is 5.4 km/h, which the panel shows as "5 km/h".
     */
    private fun at(point: LatLngAlt) = LocationState.Success(Location("gps").also {
        it.latitude = point.latitude
        it.longitude = point.longitude
        it.speed = 1.5f
    })

    /**
     * The navigation panel's texts after each location.
     */
    private fun follow(type: TripNavigationType, walk: List<LatLngAlt>): List<List<String>> {
        // A new navigator on the shared view and subject; the subject replays its last location to
        // it.
        val navigator = RouterTripDetailNavigator(RuntimeEnvironment.getApplication(), view, viewModel, locations, viewModel.segmentEmitter)
        navigator.navigateByType(type, segments)
        return walk.map { point ->
            locations.onNext(at(point))
            // Idling lets the navigator's main-thread updates reach the texts before they are
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            listOf(R.id.navigation_distance, R.id.navigation_speed, R.id.navigation_info).map { view.findViewById<TextView>(it).text.toString() }
        }.also {
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.navigation).visibility)
            assertTrue(navigator.isNavigating())
            // Stopping and disposing ends the navigator's subscriptions with the walk.
            navigator.stopNavigation()
            navigator.dispose()
        }
    }

    /**
     * Parses "1,2 km" as 1200 metres, with a comma as the decimal sign, and "445 m" as 445.
     */
    private fun metres(text: String) = if (text.endsWith(" km")) text.removeSuffix(" km").replace(',', '.').toDouble() * 1000
    else text.removeSuffix(" m").toDouble()

    @Test
    fun walkingTheTripCountsDownToItsEnd() {
        val points = segments.flatMap { it.currentPoints }
        // Every fourth point plus the last, so the walk always ends at the route's end.
        val panels = follow(TripNavigationType.ON_TRIP_BY_ROUTER, points.filterIndexed { i, _ -> i % 4 == 0 } + points.last())

        val distances = panels.map { metres(it[0]) }
        // The first distance lies within 300 m of 2500, and the distance never grows along the
        // walk.
        assertEquals(2500.0, distances.first(), 300.0)
        assertTrue(distances.zipWithNext().all { (a, b) -> b <= a })
        assertEquals("5 km/h", panels.first()[1])
        assertEquals("Na trasie", panels.first()[2])
        assertEquals("Koniec trasy", panels.last()[2])
    }

    @Test
    fun toTheStartLeadsFromTheUserToTheTripsFirstPoint() {
        val start = segments.first().firstPoint
        // Five points due south of the start, from 0.004 degrees away down to the start itself;
        // 0.004 degrees of latitude is about 445 m.
        val away = (4 downTo 0).map { BaseLatLngAlt(start.latitude - 0.001 * it, start.longitude) }

        val panels = follow(TripNavigationType.TO_START_BY_ROUTER, away)

        // About 445 m from the farthest point, within 10 m; each step then brings the distance
        // strictly lower.
        assertEquals(445.0, metres(panels.first()[0]), 10.0)
        assertTrue(panels.map { metres(it[0]) }.zipWithNext().all { (a, b) -> b < a })
        assertEquals("Koniec trasy", panels.last()[2])
    }
}
