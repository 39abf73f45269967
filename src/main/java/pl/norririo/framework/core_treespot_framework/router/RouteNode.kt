/*
 * Graph node with a position, an elevation and the segments that touch it, plus mutable type,
 * distance and previous fields. segmentToNode scans those segments to find the one that reaches a
 * given node.
 */
package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.framework.core_treespot_framework.types.RouteNodeType
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class RouteNode
    (var position: LatLngAlt? = null, var elevation: Double = 0.0, override val id: Int) : Entity(id) {
    val segments = arrayListOf<RouteSegment>()
    var type = RouteNodeType.ERROR
    var distance = 0.0
    var previous: RouteNode? = null

    // Lightest visible segment joining this node with [node]; a middle node of the same type takes over the search.
    fun segmentToNode(node: RouteNode, filterable: List<RouteSegment>): RouteSegment? {
        var mainSegment: RouteSegment? = null
        for (segment in segments) {
            // Hidden segments are never candidates and never trigger middle-node delegation.
            if (segment.hidden) continue
            if (segment.middleNode != null) {
                // Delegation returns at once with this node as the target, so its answer wins even
                // over a lighter direct segment found earlier in the loop.
                if (node.type == segment.middleNode!!.type) {
                    return segment.middleNode!!.segmentToNode(this@RouteNode, filterable)
                }
            }
            // A match on either endpoint counts, and only a strictly smaller weight replaces the
            // current pick, so for weights 3, 2, 2 the first 2 is kept.
            if (segment.endNode?.id == node.id) {
                if (mainSegment != null) {
                    if (segment.weight < mainSegment.weight)
                        mainSegment = segment
                } else mainSegment = segment
            } else if (segment.startNode?.id == node.id) {
                if (mainSegment != null) {
                    if (segment.weight < mainSegment.weight) mainSegment = segment
                } else mainSegment = segment
            }

        }
        // Null when no visible segment joins the two nodes.
        return mainSegment
    }
}
