/*
 * Bundles route point, node and segment lists with an integer-keyed IntArray color map.
 */
package pl.norririo.framework.core_treespot_framework.router

import java.util.HashMap

class RouterIngredients(
    val routePoints: List<RoutePoint>,
    val routeNodes: List<RouteNode>,
    val routeSegments: List<RouteSegment>,
    val colorMap: HashMap<Int, IntArray>
)
