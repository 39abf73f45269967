/*
 * Maps a list of trips to an observable of their route segments. The trip ids go to the filterer's
 * segment repository, and BasicLoadedSegmentsMapper unwraps each result, so a state that is not
 * Loaded emits an empty list.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.Observable
import io.reactivex.functions.Function
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.treespot_framework.entities.SimpleTrip

class BasicTripsToSegmentsMapper(private val filterer: RouterSegmentFilterer): Function<List<SimpleTrip>, Observable<List<RouteSegment>>> {
    override fun apply(t: List<SimpleTrip>): Observable<List<RouteSegment>> {

        val routeSegmentRepository = filterer.routeSegmentRepository
        val tripIds = t.map { it.id }
        return routeSegmentRepository.loadSegmentsByTripId(
            ids = tripIds
        ).map (
            BasicLoadedSegmentsMapper
        )
    }
}
