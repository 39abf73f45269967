/*
 * Kinds of point along a route; RouteFinder marks junctions between legs as CROSS.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

enum class RoutePointType {
    NORMAL,
    START,
    FINISH,
    TURN,
    CROSS,
    DANGER,
    ATTRACTION
}
