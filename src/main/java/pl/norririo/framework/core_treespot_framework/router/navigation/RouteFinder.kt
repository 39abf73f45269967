/*
 * Plans a route over a network of route segments, using the nearest points that PositionFinder
 * finds on that network for the start and the destination. When both points fall in the same
 * segment, they are joined along that segment. Otherwise a shortest-path search runs over the
 * segment nodes, and the two end segments are split temporarily through their middle nodes. The
 * search writes distance, previous and type into the shared nodes, and findRoute clears the middle
 * nodes again afterwards. The result is a Route whose points run from start to destination.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.click.PositionFinder
import pl.norririo.framework.core_treespot_framework.types.RouteNodeType
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class RouteFinder(private val segments: List<RouteSegment>) {

    private val positionFinder = PositionFinder

    fun findRoute(start: LatLngAlt, destination: LatLngAlt): Route? {

        // A set lists nodes shared by several segments only once; the null middle nodes of unsplit
        // segments land here too and are filtered out before the search. The set is gathered
        // before the split below, so only nodes present at this point get their search state
        // reset.
        val nodes = mutableSetOf<RouteNode?>()

        segments.forEach { segment ->
            nodes.add(segment.startNode)
            nodes.add(segment.endNode)
            nodes.add(segment.middleNode)
        }

        // Both ends are first placed on the network, and the segment holding each is then looked
        // up from that placed point.
        val startingPoint = positionFinder.findNearestPoint(start, segments)
        val finishPoint = positionFinder.findNearestPoint(destination, segments)
        val startSegment = segmentClosestToLocation(startingPoint)
        val finishSegment = segmentClosestToLocation(finishPoint)

        // Any middle node left on the two end segments is cleared first, so the split below and
        // oppositeTo see only this call's split.
        startSegment.middleNode = null
        finishSegment.middleNode = null

        // Segments are compared by id, not by identity.
        if (startSegment.id == finishSegment.id) {
            // route in one segment
            return findRouteInTheSameSegment(
                startSegment,
                startingPoint,
                finishPoint
            )
        } else {
            // route in more segments
            val startNode = startSegment.splitInPoint(startingPoint)
            val finishNode = finishSegment.splitInPoint(finishPoint)

            // The nodes returned by splitInPoint serve as the search endpoints.
            val route = findRouteFromNodeToNode(
                nodes.filterNotNull(),
                start = startNode,
                destination = finishNode
            )

            // Clearing the middle nodes again returns both segments to their unsplit form for
            // later calls.
            startSegment.middleNode = null
            finishSegment.middleNode = null

            return route
        }
    }

    // Shortest path search over the route graph, then the points are collected back from the destination.
    private fun findRouteFromNodeToNode(
        nodes: List<RouteNode>,
        start: RouteNode,
        destination: RouteNode
    ): Route? {

        // This is the open list of nodes waiting to be expanded; its minimum is found by a linear
        // scan, and a node can be queued again each time its distance improves.
        val routeList = mutableListOf<RouteNode>()
        // Counts how many times an edge has led into the destination.
        var finishNodes = 0
        // Search state lives on the shared nodes and persists between calls, so every listed node
        // is reset here.
        nodes.forEach {
            it.distance = Double.MAX_VALUE
            it.previous = null
            it.type = RouteNodeType.NORMAL
        }

        start.distance = 0.0
        start.type = RouteNodeType.START
        // Marking the destination FINISH keeps it out of the open list, so it is reached but never
        // expanded.
        destination.distance = Double.MAX_VALUE
        destination.type = RouteNodeType.FINISH

        routeList.add(start)

        do {
            var current: RouteNode? = null
            // Picks the queued node with the smallest distance; on ties the earlier one in the
            // list wins.
            routeList.forEach { node: RouteNode ->
                if (current == null || node.distance < (current as RouteNode).distance) {
                    current = node
                }
            }
            current?.let {
                // If the node was queued more than once, only its first copy is removed.
                routeList.remove(it)
            }

            if (current != null) {
                (current as RouteNode).segments.forEach { segment: RouteSegment ->
                    if (!segment.hidden) {
                        // oppositeTo gives the node at the other end of the segment, or null when
                        // current is that segment's middle node or is not on it.
                        val node = current?.let { current?.id?.let { currentId -> oppositeTo(segment, currentId) } }
                        if (node != null) {
                            val weightFromNode = current?.let { weightFromNode(segment, it) }
                            if (weightFromNode != null) {
                                val distance = current?.distance?.plus(weightFromNode)
                                if (distance != null) {
                                    if (distance < node.distance) {
                                        node.distance = distance
                                        node.previous = current
                                        // Only NORMAL nodes are queued, so the START node never
                                        // re-enters the open list and the FINISH node never enters
                                        // it.
                                        if (node.type == RouteNodeType.NORMAL) {
                                            routeList.add(node)
                                        }
                                    }
                                }
                            }

                            // An arrival is counted on every edge into the destination, whether or
                            // not it shortened the distance.
                            if (node.type == RouteNodeType.FINISH) {
                                finishNodes += 1
                            }
                        }
                    }
                }
            }

            // The search stops once the destination has been reached as many times as it has
            // segments, for example after two arrivals at a destination with two segments;
            // otherwise the loop ends when the open list empties.
            if (finishNodes == destination.segments.count()) break

        } while (current != null)

        // With no arrival at the destination there is no route.
        return if (finishNodes > 0) {
            val path = mutableListOf<RouteNode>()
            // Following previous links yields the path with the destination first and the start
            // last.
            var current: RouteNode? = destination
            do {
                if (current != null) {
                    path.add(current)
                    current = current.previous
                }
            } while (current != null)

            val points = mutableListOf<RoutePoint>()
            // Legs are built from the start end, e.g. path [D, B, S]: x = 2 gives leg S to B with
            // its last point dropped, then x = 1 gives leg B to D, whose first point becomes
            // CROSS.
            for (x in path.count() - 1 downTo 1) {
                path[x].segmentToNode(path[x - 1], segments)?.let {
                    val inPoints = pointsFromNodeToNode(
                        it,
                        path[x]
                    ).toMutableList()
                    // Every leg but the final one drops its last point, since the next leg begins
                    // from that same node.
                    if (x > 1) {
                        if (inPoints.size > 1) {
                            inPoints.removeAt(inPoints.count() - 1)
                        }
                    }

                    // The first point of every leg after the first marks the junction between
                    // legs.
                    if (x < path.size - 1) {
                        inPoints[0].type = RoutePointType.CROSS
                    }
                    points.addAll(inPoints)
                }
            }
            // If no segment was found between neighbouring path nodes, no points are collected and
            // the result is null.
            if (points.isNotEmpty()) Route(routePoints = points) else null
        } else null
    }

    /**
     * Routes between the raw positions along the single segment closest to start, with no
     * nearest-point lookup and no graph search.
     */
    fun findRouteInTrip(start: LatLngAlt, destination: LatLngAlt): Route {
        return findRouteInTheSameSegment(segmentClosestToLocation(start), start, destination)
    }

    private fun findRouteInTheSameSegment(
        segment: RouteSegment,
        start: LatLngAlt,
        destination: LatLngAlt
    ): Route {
        // Each index i names the sub-segment from currentPoints[i - 1] to currentPoints[i], so it
        // must be at least 1.
        var startPointIndex: Int = segment.closestSubSegmentIndexToPoint(start)
        var finishPointIndex: Int = segment.closestSubSegmentIndexToPoint(destination)

        // Start and destination are projected onto their own sub-segments.
        val startingPoint = start.closestPointBetween(
            segment.currentPoints[startPointIndex],
            segment.currentPoints[startPointIndex - 1]
        )

        val finishPoint = destination.closestPointBetween(
            segment.currentPoints[finishPointIndex],
            segment.currentPoints[finishPointIndex - 1]
        )

        val points = mutableListOf<RoutePoint>(
            RoutePoint(
                startingPoint.latitude,
                startingPoint.longitude,
                0.0,
                0,
                -1
            )
        )

        // Start and finish in one sub-segment are joined straight, with no vertex between them.
        val sameSubSegment = startPointIndex == finishPointIndex
        // the later index is moved back so that the points between both sub segments are walked in travel direction
        if (finishPointIndex > startPointIndex) {
            finishPointIndex -= 1
        } else {
            startPointIndex -= 1
        }

        // For start index 2 and finish index 5 the finish becomes 4, giving vertices 2, 3 and 4;
        // for 5 and 2 the start becomes 4, giving 4, 3 and 2.
        val step = if (startPointIndex < finishPointIndex) 1 else -1
        var i = startPointIndex
        while (i != finishPointIndex && !sameSubSegment) {
            points.add(segment.currentPoints[i])
            i += step
        }

        // The loop stops before finishPointIndex, so that vertex is added here.
        if (!sameSubSegment) points.add(segment.currentPoints[finishPointIndex])

        points.add(
            RoutePoint(
                finishPoint.latitude,
                finishPoint.longitude,
                0.0,
                0,
                -1
            )
        )
        return Route(routePoints = points)
    }

    private fun segmentClosestToLocation(location: LatLngAlt): RouteSegment {
        // The value -1 marks that nothing has been measured yet, so the first segment is always
        // taken; later ones replace it only when strictly closer, so ties keep the earlier
        // segment.
        var distance: Double = -1.0

        var closestIndex = 0

        var segmentIndex = 0
        segments.forEach { segment ->
            val segmentDistance = segment.distanceToPoint(location)
            if (segmentDistance < distance || distance < 0) {
                closestIndex = segmentIndex
                distance = segmentDistance
            }
            segmentIndex += 1
        }
        // With an empty segment list this lookup throws IndexOutOfBoundsException.
        return segments[closestIndex]
    }

    private fun oppositeTo(segment: RouteSegment, nodeId: Int): RouteNode? {
        // While a segment has a middle node, it leads from any other node only to that middle
        // node, and from the middle node itself to nothing.
        return if (segment.middleNode != null) {
            if (segment.middleNode?.id == nodeId) {
                null
            } else {
                segment.middleNode
            }
        } else if (segment.startNode?.id == nodeId) {
            segment.endNode
        } else if (segment.endNode?.id == nodeId) {
            segment.startNode
        } else
            null
    }

    /**
     * For a split segment, the weight comes from the segment joining the middle node to node,
     * falling back to the whole segment's weight if none is found.
     */
    private fun weightFromNode(segment: RouteSegment, node: RouteNode): Double {
        return if (segment.middleNode == null) segment.weight else
            segment.middleNode!!.segmentToNode(node, segments)?.weight ?: segment.weight
    }

    private fun pointsFromNodeToNode(
        segment: RouteSegment,
        start: RouteNode
    ): List<RoutePoint> {
        // Points are stored from startNode to endNode, so they are reversed when the leg starts at
        // the end node.
        return if (segment.startNode?.id == start.id) segment.currentPoints else segment.currentPoints.reversed()
    }
}
