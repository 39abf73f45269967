/*
 * Navigation keeps its progress in mutable fields that every call to navigate reads and moves on,
 * so one instance serves one run of a route and its locations must come in time order. navigate
 * places the location, picks the next event and its cue, and builds the message, while speedOf,
 * eventSounds, turn and bearing supply the speed and the sounds of a cue.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import android.location.Location
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LocationState
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Follows the user's locations along [route]. Each location is placed on the nearest part of the
 * route not behind the user, which gives the distance left; the next junction, danger or
 * attraction point, or the finish, is announced when it comes within 1000, 500, 200, 100 and 50
 * m, and once more when it is reached. Leaving the route and reaching the finish are announced
 * once.
 */
class Navigation(route: Route) {
    private val points = route.routePoints
    /**
     * Distance along the route from the first point to each point, one entry per point: segments
     * of 100 m and 200 m give [0, 100, 300].
     */
    private val fromStart = points.zipWithNext { a, b -> a.distanceToPoint(b) }.runningFold(0.0, Double::plus)
    /**
     * Event indices in ascending order, the first point left out; the last index is always added,
     * so a search from any valid index finds an event.
     */
    private val events = (points.indices.filter { it > 0 && points[it].type in EVENT_TYPES } + points.lastIndex).distinct()

    /**
     * Per event, the smallest cue distance already announced.
     */
    private val announced = HashMap<Int, Int>()
    /**
     * End index of the segment the user is on; it only moves forward.
     */
    private var ahead = 1
    private var remaining = fromStart.last()
    private var started = false
    private var offRoute = false
    private var finished = false
    private var lastLocation: Location? = null

    fun navigate(location: LocationState): NavigationMessage {
        // Without a fix the last distance is kept and speedOf is not called, so the next speed is
        // measured from the last good location.
        if (location !is LocationState.Success) return NavigationMessage(remaining, 0, NO_LOCATION, emptyList())
        val position = BaseLatLngAlt(location.location.latitude, location.location.longitude)
        val speed = speedOf(location.location)
        if (finished) return NavigationMessage(0.0, speed, FINISHED, emptyList())

        val sounds = mutableListOf<RouteSoundType>()
        if (!started) sounds.add(RouteSoundType.NAVIGATION_START)
        started = true
        // Only segments from the current one on are searched, so a location beside an earlier part
        // is not matched to it. With fewer than two route points the range is empty and the !!
        // throws.
        val nearest = (ahead..points.lastIndex).minByOrNull { position.distanceToPointBetween(points[it - 1], points[it]) }!!
        val onRoute = position.closestPointBetween(points[nearest - 1], points[nearest])
        val wasOffRoute = offRoute
        offRoute = position.distanceToPoint(onRoute) > OFF_ROUTE_DISTANCE
        // While off the route, progress stays where it was and the warning sounds only on the
        // location that leaves it.
        if (offRoute) {
            if (!wasOffRoute) sounds.add(RouteSoundType.OUT_OF_ROUTE)
            return NavigationMessage(remaining, speed, OFF_ROUTE, sounds.map { NavigationSound(it) })
        }
        ahead = nearest
        // Distance covered is the length up to the segment end minus what is left of the segment:
        // fromStart [0, 100, 300], ahead 2 and 50 m to point 2 give 250, so 50 remains.
        val along = fromStart[ahead] - onRoute.distanceToPoint(points[ahead])
        remaining = fromStart.last() - along

        val event = events.first { it >= ahead }
        val toEvent = fromStart[event] - along
        // Smallest cue the event is within, the 0 cue counting from 15 m: at 180 m the cues 1000,
        // 500 and 200 fit and 200 is chosen; beyond 1000 m none fits.
        val cue = CUES.keys.filter { toEvent <= maxOf(it.toDouble(), REACHED_DISTANCE) }.minOrNull()
        // A cue plays only if it is closer than any already played for this event, so each plays
        // once, and ones skipped, such as 1000 after a first fix at 180 m, never play.
        if (cue != null && cue < (announced[event] ?: Int.MAX_VALUE)) {
            announced[event] = cue
            if (event == points.lastIndex && cue == 0) {
                finished = true
                sounds.add(RouteSoundType.NAVIGATION_END)
                return NavigationMessage(0.0, speed, FINISHED, sounds.map { NavigationSound(it) })
            }
            sounds.add(CUES.getValue(cue))
            sounds.addAll(eventSounds(event))
        }
        return NavigationMessage(remaining, speed, ON_ROUTE, sounds.map { NavigationSound(it) })
    }

    /**
     * The speed the device reports, else the one between the last two locations.
     */
    private fun speedOf(location: Location): Int {
        val previous = lastLocation
        lastLocation = location
        val metresPerSecond = when {
            location.hasSpeed() -> location.speed.toDouble()
            // Metres over milliseconds times 1000 gives m/s: 50 m in 10 000 ms is 5 m/s, returned
            // as 18 km/h. Equal or reversed times give 0.
            previous != null && location.time > previous.time -> previous.distanceTo(location) * 1000.0 / (location.time - previous.time)
            else -> 0.0
        }
        return (metresPerSecond * 3.6).roundToInt()
    }

    private fun eventSounds(event: Int): List<RouteSoundType> = when {
        event == points.lastIndex -> listOf(RouteSoundType.WILL_REACH_DESTINATION)
        points[event].type == RoutePointType.DANGER -> listOf(RouteSoundType.DANGER)
        points[event].type == RoutePointType.ATTRACTION -> listOf(RouteSoundType.ATTRACTION)
        else -> listOf(RouteSoundType.AT_THE_CROSSROADS, turn(event))
    }

    /**
     * The turn at a junction, by how much the direction changes there.
     */
    private fun turn(event: Int): RouteSoundType {
        var change = bearing(points[event], points[event + 1]) - bearing(points[event - 1], points[event])
        // Brings the change into [-180, 180), positive to the right: heading 90 (east) and then
        // 180 (south) gives 90, a right turn.
        change = (change + 540) % 360 - 180
        val right = change > 0
        return when (abs(change)) {
            in 0.0..20.0 -> RouteSoundType.GO_AHEAD
            in 20.0..60.0 -> if (right) RouteSoundType.TURN_EASY_RIGHT else RouteSoundType.TURN_EASY_LEFT
            in 60.0..120.0 -> if (right) RouteSoundType.TURN_RIGHT else RouteSoundType.TURN_LEFT
            else -> if (right) RouteSoundType.TURN_HARD_RIGHT else RouteSoundType.TURN_HARD_LEFT
        }
    }

    /**
     * The compass bearing in degrees from [from] to [to].
     */
    private fun bearing(from: LatLngAlt, to: LatLngAlt): Double {
        val fromLatitude = Math.toRadians(from.latitude)
        val toLatitude = Math.toRadians(to.latitude)
        val longitudeChange = Math.toRadians(to.longitude - from.longitude)
        // Initial great-circle bearing: 0 is north, 90 is east, and the range is -180 to 180.
        return Math.toDegrees(atan2(
            sin(longitudeChange) * cos(toLatitude),
            cos(fromLatitude) * sin(toLatitude) - sin(fromLatitude) * cos(toLatitude) * cos(longitudeChange)
        ))
    }

    private companion object {
        val EVENT_TYPES = setOf(RoutePointType.CROSS, RoutePointType.DANGER, RoutePointType.ATTRACTION)
        const val OFF_ROUTE_DISTANCE = 50.0

        /**
         * The announced distances to an event in metres; 0 stands for "reached", within 15 m.
         */
        val CUES = mapOf(
            1000 to RouteSoundType.DISTANCE_1000, 500 to RouteSoundType.DISTANCE_500, 200 to RouteSoundType.DISTANCE_200,
            100 to RouteSoundType.DISTANCE_100, 50 to RouteSoundType.DISTANCE_50, 0 to RouteSoundType.DISTANCE_0
        )
        const val REACHED_DISTANCE = 15.0
        const val NO_LOCATION = "Brak lokalizacji"
        const val OFF_ROUTE = "Zejście z trasy"
        const val ON_ROUTE = "Na trasie"
        const val FINISHED = "Koniec trasy"
    }
}
