/*
 * Builds a routing graph from prepared ingredients: segments go to the Router base constructor,
 * and the init block then links points and nodes to them. Each point is appended to its segment's
 * internal point list. Each segment is attached to its start and end nodes in both directions.
 */
package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.treespot.core_framework.router.Router

class NavigationRouter(ingredients: RouterIngredients) :
    Router(ingredients.routeSegments, false) {
    override val nodes: List<RouteNode>
    override val colorFromParamMap: HashMap<Int, IntArray>

    init {
        nodes = ingredients.routeNodes
        colorFromParamMap = ingredients.colorMap
        // Index for resolving segment endpoint ids; a later node with a duplicate id replaces the
        // earlier one.
        val nodesById = HashMap<Int, RouteNode>()
        nodes.map { nodesById[it.id] = it }
        for (point in ingredients.routePoints) {
            // Points whose segmentId has no matching segment are skipped without error.
            val segmentPoints = segmentMap[point.segmentId]?.internalPoints
            segmentPoints?.add(point)
        }
        for (segment in allSegments) {
            val start = nodesById[segment.startNodeId]
            val end = nodesById[segment.endNodeId]
            // An endpoint id with no node leaves that reference null and adds nothing to any
            // node's segment list.
            segment.currentPoints = segment.internalPoints
            start?.segments?.add(segment)
            end?.segments?.add(segment)
            segment.startNode = start
            segment.endNode = end
        }

    }
}
