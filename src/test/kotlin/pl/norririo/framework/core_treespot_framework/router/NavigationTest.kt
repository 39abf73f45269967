/*
 * Feeds lists of location states through the navigation manager along a three-point route that
 * turns at a junction, collecting one message per location. Each message carries the remaining
 * distance, the speed, a status text and the sounds to play. The media player is stubbed so that
 * every sound lasts 100 ms, which lets the manager's sound queue drain when the main looper's
 * clock is advanced.
 */
package pl.norririo.framework.core_treespot_framework.router

import android.location.Location
import android.os.Looper
import io.reactivex.Observable
import java.time.Duration
import java.util.Queue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.Route
import pl.norririo.framework.core_treespot_framework.router.navigation.RoutePointType
import pl.norririo.framework.core_treespot_framework.router.navigation.RouteSoundType
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core_framework.router.navigation.NavigationManager

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /**
     * 556 m north to a junction, then 654 m east.
     */
    private val route = Route(listOf(
        RoutePoint(53.990, 22.790, id = 1),
        RoutePoint(53.995, 22.790, id = 2).apply { type = RoutePointType.CROSS },
        RoutePoint(53.995, 22.800, id = 3)
    ))

    /**
     * Speed is set only when it is positive, so the other fixes carry no speed at all.
     */
    private fun at(latitude: Double, longitude: Double, speed: Float = 0f) = LocationState.Success(Location("gps").also {
        it.latitude = latitude
        it.longitude = longitude
        if (speed > 0) it.speed = speed
    })

    /**
     * Through the navigation manager, which plays each message's sounds.
     */
    private fun navigate(vararg locations: LocationState) = NavigationManager(RuntimeEnvironment.getApplication())
        .also { ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(100, 0) } }
        .startNavigation(Navigation(route), Observable.fromArray(*locations)).test()
        .also { shadowOf(Looper.getMainLooper()).idle() }
        .values()

    @Test
    fun walkingTheRouteCountsDownTheDistanceAnnouncesTheTurnAndTheArrival() {
        // There are 11 fixes north in steps of 0.0005° (about 55.6 m each), from the start to the
        // junction. They are followed by 10 fixes east in steps of 0.001° (about 65.4 m each),
        // ending on the last point.
        val walk = (0..10).map { at(53.990 + it * 0.0005, 22.790, speed = 1.5f) } + (1..10).map { at(53.995, 22.790 + it * 0.001) }

        val messages = navigate(*walk.toTypedArray())

        assertEquals(walk.size, messages.size)
        // The total is 556 m plus 654 m, which is about 1210 m.
        assertEquals(1210.0, messages.first().currentDistance, 10.0)
        assertTrue(messages.zipWithNext().all { (a, b) -> b.currentDistance < a.currentDistance })
        // 1.5 m/s times 3.6 is 5.4 km/h, reported as 5.
        assertEquals(5, messages.first().currentSpeed)
        // The first message starts navigation, announces the 1000 m band and gives the turn ahead.
        assertEquals(listOf(RouteSoundType.NAVIGATION_START, RouteSoundType.DISTANCE_1000, RouteSoundType.AT_THE_CROSSROADS, RouteSoundType.TURN_RIGHT),
            messages.first().sounds.map { it.type })
        // Reaching the junction repeats the turn at a distance of 0.
        assertTrue(messages.any { message -> message.sounds.map { it.type } == listOf(RouteSoundType.DISTANCE_0, RouteSoundType.AT_THE_CROSSROADS, RouteSoundType.TURN_RIGHT) })
        assertEquals(listOf(RouteSoundType.NAVIGATION_END), messages.last().sounds.map { it.type })
        assertEquals("Koniec trasy", messages.last().statusText)
        assertEquals(0.0, messages.last().currentDistance, 0.0)
        assertTrue(messages.flatMap { it.sounds }.all { it.resourcesList.size == 1 })
    }

    @Test
    fun leavingTheRouteIsAnnouncedOnceAndALostLocationKeepsTheDistance() {
        // The fix at 22.795 lies about 330 m east of the northbound leg. The last fix lies 0.002°
        // north of the start, back on the route.
        val messages = navigate(at(53.990, 22.790), at(53.992, 22.795), at(53.992, 22.796), LocationState.Disabled, at(53.992, 22.790))

        assertEquals(listOf("Na trasie", "Zejście z trasy", "Zejście z trasy", "Brak lokalizacji", "Na trasie"), messages.map { it.statusText })
        // Only the first off-route message carries a sound, so leaving the route is announced
        // once.
        assertEquals(listOf(RouteSoundType.OUT_OF_ROUTE), messages[1].sounds.map { it.type })
        assertTrue(messages[2].sounds.isEmpty())
        // A lost location keeps the distance that was last known.
        assertEquals(messages[0].currentDistance, messages[3].currentDistance, 0.0)
        // 0.002° of latitude is about 222 m already walked.
        assertEquals(1210.0 - 222, messages[4].currentDistance, 10.0)
    }

    @Test
    fun aNavigationStartedAgainPlaysTheQueuedSoundsOneAfterAnother() {
        val manager = NavigationManager(RuntimeEnvironment.getApplication())
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(100, 0) }
        // Observable.never keeps the first navigation running until it is stopped.
        manager.startNavigation(Navigation(route), Observable.never()).test()
        manager.stopNavigation()
        manager.startNavigation(Navigation(route), Observable.just(at(53.990, 22.790))).test()
        // The private queue field is read by reflection, so renaming it breaks this test.
        val queue = NavigationManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(manager) as Queue<*>
        // 150 ms covers one whole 100 ms sound and part of the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        // four sounds: the first played, the second playing
        assertEquals(2, queue.size)
    }
}
