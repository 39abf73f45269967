package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType

/**
 * Starts and stops the navigation a trip detail screen offers for the trip of [RouteSegment]s.
 */
interface TripNavigator {
    fun navigateByType(navigationType: TripNavigationType, segments: List<RouteSegment>)

    fun isNavigating(): Boolean

    fun stopNavigation()
}
