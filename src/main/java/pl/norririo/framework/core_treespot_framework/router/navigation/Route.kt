package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.framework.core_treespot_framework.router.RoutePoint

/**
 * The points to follow, in order; points where the route meets another carry their type
 * (RoutePointType.CROSS).
 */
class Route(val routePoints: List<RoutePoint>)
