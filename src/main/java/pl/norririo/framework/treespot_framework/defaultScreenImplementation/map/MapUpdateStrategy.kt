package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

/**
 * How the map camera follows what a map screen loads: it fits the points of interest, the route
 * segments or the two navigation points, with or without animation.
 */
enum class MapUpdateStrategy {
    POIS, POIS_ANIMATED, SEGMENTS, SEGMENTS_ANIMATED, NAVIGATION_POINTS, NAVIGATION_POINTS_ANIMATED
}
