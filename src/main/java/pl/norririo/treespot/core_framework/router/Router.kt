/*
 * Indexes route segments by id and, if asked, stores the corners of a box around each segment's
 * internal points on that segment. Subclasses may override the color map and the node list, which
 * are empty by default.
 */
package pl.norririo.treespot.core_framework.router

import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.RouteSegment

open class Router(
        val allSegments: List<RouteSegment>,
        calculateBounds: Boolean = true) {

    /**
     * Keyed by segment id, so a later segment with the same id replaces an earlier one.
     */
    val segmentMap = HashMap<Int, RouteSegment>()
    open val colorFromParamMap: Map<Int, IntArray> = emptyMap()

    open val nodes: List<RouteNode> = emptyList()

    init {
        //Init all segment
        allSegments.forEach {
            segmentMap[it.id] = it
        }

        //dla każdego segmentu utworzyc bound
        if (calculateBounds) allSegments.forEach { segment ->
            LatLngBounds.Builder().apply {
                // LatLngBounds.Builder.build() throws if nothing was included, so each segment
                // needs at least one internal point when bounds are calculated.
                segment.internalPoints.forEach {
                    include(it.latLong)
                }
            }.build().apply {
                // The corners are written onto the shared segment objects, so every holder of
                // allSegments or segmentMap sees them.
                segment.northEast = northeast
                segment.southWest = southwest
            }
        }

    }

}
