/*
 * Maps a map tap to the nearest spot on a route, and finds the route point closest to a location.
 * findClickedSegment skips any segment whose bounding box, widened by a fixed margin, cannot hold
 * the tap. For the other segments it projects the tap onto each edge between consecutive current
 * points and keeps the nearest projection under a zoom-dependent threshold. findNearestPoint
 * instead compares the location with every internal point of every segment.
 */
package pl.norririo.framework.core_treespot_framework.router.click

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import kotlin.math.sqrt

object PositionFinder {

    /**
     * Used as a (Float) -> Double function that turns the zoom level into the starting distance
     * threshold.
     */
    private val calculateMinDistance = CalculateMinDistance()
    /**
     * Degrees added on each side of a segment's bounding box before that segment is searched.
     */
    private var clickedMargin = 0.01

    private fun recalculateClickedMargin(
        zoom: Float,
        interpolator: (Float) -> Double = calculateMinDistance
    ): Double {
        return interpolator(zoom)
    }

    fun findClickedSegment(
        point: LatLng,
        segments: List<RouteSegment>,
        zoom: Float
    ): ClickedInfo {
        var clickedPoint = point
        var segmentsId = mutableListOf<Int>()

        // A projection at or beyond this distance never replaces the tap, so the result can hold
        // no ids and return the tap itself.
        var minDist = recalculateClickedMargin(zoom)

        segments.forEach {
            // A missing bounding-box corner counts as 0.0 in that coordinate.
            if (point.longitude < (it.southWest?.longitude ?: 0.0) - clickedMargin
                || point.longitude > (it.northEast?.longitude ?: 0.0) + clickedMargin
                || point.latitude > (it.northEast?.latitude ?: 0.0) + clickedMargin
                || point.latitude < (it.southWest?.latitude ?: 0.0) - clickedMargin)
                return@forEach

            // Nearest edge found so far within this segment; an edge that is not closer than it is
            // ignored, even on a tie with the overall best.
            var lastMinDist = Double.MAX_VALUE

            // A segment with fewer than two points has no edges and adds nothing.
            for (i in 1 until it.currentPoints.size) {
                val p1 = it.currentPoints[i - 1]
                val p2 = it.currentPoints[i]

                val parallelPoint = findClosestPoint(
                    LatLng(p1.latitude, p1.longitude),
                    LatLng(p2.latitude, p2.longitude),
                    point
                )

                val latDiff = parallelPoint.latitude - point.latitude
                val lngDiff = parallelPoint.longitude - point.longitude
                // Plain Euclidean distance in degrees, with latitude and longitude weighted
                // equally.
                val distance = sqrt(latDiff * latDiff + lngDiff * lngDiff)

                if (lastMinDist > distance) {
                    // A new best distance resets the list to this segment; for example, 0.002
                    // after a best of 0.003 leaves only this id.
                    if (distance < minDist) {
                        clickedPoint = parallelPoint
                        segmentsId.clear()
                        segmentsId.add(it.id)
                        minDist = distance
                    }
                    // An edge exactly at an earlier best distance also adds its segment's id, so
                    // several segments can be reported.
                    else if (distance == minDist) {
                        segmentsId.add(it.id)
                    }

                    lastMinDist = distance
                }
            }
        }


        return ClickedInfo(segmentsId, clickedPoint)
    }

    fun findNearestPoint(point: LatLngAlt, segments: List<RouteSegment>): LatLngAlt {
        // If no segment has internal points, (0.0, 0.0) is returned.
        var nearestPoint: LatLngAlt = BaseLatLngAlt(0.0, 0.0)
        var shortestDistance = Double.MAX_VALUE

        segments.forEach { segment ->
            segment.internalPoints.forEach { currentPoint ->
                val distance = point.distanceToPoint(currentPoint)
                // Strict comparison keeps the first point found when distances tie.
                if (distance < shortestDistance) {
                    shortestDistance = distance
                    nearestPoint = currentPoint
                }
            }
        }

        return nearestPoint
    }

    // Projects p3 onto the segment p1-p2, clamped to its ends
    private fun findClosestPoint(p1: LatLng, p2: LatLng, p3: LatLng): LatLng {
        var x = p2.latitude - p1.latitude
        var y = p2.longitude - p1.longitude

        // A zero-length edge would divide by zero below, so its start point is returned.
        if (x == 0.0 && y == 0.0)
            return p1

        // Fraction along p1→p2 where p3 projects; for p1=(0,0), p2=(0,2), p3=(1,1): r=2/4=0.5,
        // giving (0,1).
        val r = ((p3.latitude - p1.latitude) * x + (p3.longitude - p1.longitude) * y) /
                (x * x + y * y)

        return if (r < 0)
            p1
        else if (r > 1)
            p2
        else {
            x *= r
            y *= r
            LatLng(p1.latitude + x, p1.longitude + y)
        }
    }
}
