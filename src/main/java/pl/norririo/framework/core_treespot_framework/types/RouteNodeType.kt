/*
 * Roles a node can take within a route, including an ERROR marker.
 */
package pl.norririo.framework.core_treespot_framework.types

enum class RouteNodeType{
    NORMAL,
    START,
    FINISH,
    ERROR
}
