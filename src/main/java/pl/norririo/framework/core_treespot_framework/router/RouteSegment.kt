/*
 * Holds one route segment as a polyline of points between a start and an end node, with an
 * optional bounding box, weight and draw settings. The points setter stores a private mutable copy
 * in internalPoints and keeps the caller's list as currentPoints; all geometry (nearest point,
 * distance, splitting, first and last point) reads internalPoints. splitInPoint uses
 * closestSubSegmentIndexToPoint to pick the sub-segment nearest a location and builds two new
 * segments joined by a new middle node. Equality and hashing use only id.
 */
package pl.norririo.framework.core_treespot_framework.router

import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

data class RouteSegment(
    var endNode: RouteNode? = null,
    var middleNode: RouteNode? = null,
    var startNode: RouteNode? = null,
    override val id: Int,
    var northEast: LatLng? = null,
    var southWest: LatLng? = null,
    var color: Int = 0,
    var distance: Double = 0.0,
    var zoom: Int = 0,
    var reversed: Boolean = false
): Entity(id) {

    var hidden = false
    var weight = 0.0
    var startNodeId = 0
    var endNodeId = 0
    internal var internalPoints: MutableList<RoutePoint> = mutableListOf()

    /**
     * internalPoints gets its own mutable copy, while currentPoints keeps the list that was passed
     * in; reading gives currentPoints.
     */
    var points: List<RoutePoint>
        get() = currentPoints
        set(points) {
            this.internalPoints = points.toMutableList()
            this.currentPoints = points
        }

    val rawPoints: List<RoutePoint>
        get() = this.internalPoints

    var currentPoints: List<RoutePoint> = mutableListOf()

    /**
     * Reads only this segment's own northEast and southWest. It returns true unless northEast is
     * below or left of southWest. A missing corner counts as 0.0, so with neither corner set it
     * returns true.
     */
    fun intersectsCoordinateRegion(): Boolean {
        val regionNorthEast = this.northEast
        val regionSouthWest = this.southWest

        val neLong = regionNorthEast?.longitude ?: 0.0
        val swLong = regionSouthWest?.longitude ?: 0.0
        val neLat = regionNorthEast?.latitude ?: 0.0
        val swLat = regionSouthWest?.latitude ?: 0.0
        if(!((neLong < swLong) or (neLat < swLat) or (swLong > neLong) or (swLat > neLat))){
            return true
        }

        return false
    }

    fun distanceToPoint(point: LatLngAlt): Double {
        // Gives 0.0 when closestPointTo finds no point.
        return closestPoint(point)?.distanceToPoint(point) ?: 0.0
    }

    private fun closestPoint(point: LatLngAlt): LatLngAlt? {
        val pointInfo = point.closestPointTo(this.internalPoints)
        return pointInfo?.point
    }

    /**
     * Needs at least two points: with fewer, the index is 0 and the lookup at middleIndex - 1
     * throws. The new middle node is stored in this segment's middleNode and also returned.
     */
    fun splitInPoint(point: LatLngAlt): RouteNode {
        val middleIndex = closestSubSegmentIndexToPoint(point)
        val closestPoint = this.internalPoints[middleIndex]
        val previousPoint = this.internalPoints[middleIndex - 1]

        // Projects the location onto the sub-segment from point middleIndex - 1 to point
        // middleIndex.
        val splitPoint = point.closestPointBetween(closestPoint, previousPoint)

        middleNode = RouteNode(splitPoint, id = -1)
        // Only the two new segments get start and end nodes. Their bounds, color, zoom, reversed
        // flag and node ids keep their defaults.
        val segmentA = RouteSegment(id = -1)
        val segmentB = RouteSegment(id = -2)

        segmentA.startNode = startNode
        segmentA.endNode = middleNode
        segmentB.startNode = middleNode
        segmentB.endNode = this.endNode
        var lastPoint: LatLngAlt? = null
        val middlePoint = RoutePoint(
            splitPoint.latitude,
            splitPoint.longitude,
            id = -1
        )
        // B begins with the split point, then gets points from middleIndex on. A gets the earlier
        // points and ends with the split point.
        segmentB.internalPoints.add(middlePoint)
        var passedCount = 0
        var distanceA = 0.0
        var distanceB = 0.0

        for (p in this.internalPoints) {
            if (passedCount < middleIndex) {
                segmentA.internalPoints.add(p)
                if(lastPoint != null){
                    distanceA += p.distanceToPoint(lastPoint)
                }
            }
            if (passedCount >= middleIndex) {
                segmentB.internalPoints.add(p)
                // The gap from point middleIndex - 1 to point middleIndex is never summed. That
                // gap is replaced by the two legs through the split point added below.
                if(passedCount > middleIndex && lastPoint != null){
                    distanceB += p.distanceToPoint(BaseLatLngAlt(lastPoint.latitude, lastPoint.longitude))
                }
            }
            passedCount++
            lastPoint = p
        }

        segmentA.internalPoints.add(middlePoint)

        // Example: with points P0..P3 and middleIndex 2, A is P0,P1,S and B is S,P2,P3. distanceA
        // = |P0P1| + |P1S| and distanceB = |SP2| + |P2P3|.
        distanceA += splitPoint.distanceToPoint(this.internalPoints[middleIndex - 1])
        distanceB += splitPoint.distanceToPoint(this.internalPoints[middleIndex])

        val distance = distanceA + distanceB
        val shareA = if(distance == 0.0){
            0.0
        } else{
            distanceA / distance
        }
        val shareB = if(distance == 0.0){
            0.0
        } else{
            distanceB / distance
        }

        // Weight is shared by length: weight 10 with lengths 30 and 70 gives 3 and 7. When the
        // total length is zero, both weights are 0.
        segmentA.weight = this.weight * shareA
        segmentB.weight = this.weight * shareB

        // Here currentPoints is the same list object as internalPoints, unlike with the points
        // setter.
        segmentA.currentPoints = segmentA.internalPoints
        segmentB.currentPoints = segmentB.internalPoints

        middleNode?.segments?.add(segmentA)
        middleNode?.segments?.add(segmentB)

        return middleNode!!
    }

    /**
     * Returns i for the sub-segment from point i-1 to point i. On a tie the earlier sub-segment
     * wins, because the test is strictly less-than. A lowestDistance of -1 marks that nothing has
     * been measured yet.
     */
    fun closestSubSegmentIndexToPoint(point: LatLngAlt): Int {

        var lastPoint: RoutePoint? = null
        var lowestDistance: Double = -1.0
        var lowestIndex: Int = 0
        var index = 0
        for (p in this.internalPoints) {
            if (lastPoint != null) {
                val distance = point.distanceToPointBetween(p, lastPoint)
                if (distance < lowestDistance || lowestDistance < 0) {
                    lowestIndex = index
                    lowestDistance = distance
                }
            }
            lastPoint = p
            index++
        }
        return lowestIndex
    }

    /**
     * When reversed, first and last swap ends. Both getters throw on an empty point list.
     */
    val firstPoint: RoutePoint
        get() = if(this.reversed){
            this.internalPoints.last()
        } else {
            this.internalPoints.first()
        }

    val lastPoint: RoutePoint
        get() = if(this.reversed){
            this.internalPoints.first()
        } else {
            this.internalPoints.last()
        }

    // Segments are considered equal when their ids match
    override fun equals(other: Any?): Boolean {
        return other is RouteSegment && id == other.id
    }

    // Hashed by id alone, like equals
    override fun hashCode(): Int = id
}
