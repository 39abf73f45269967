package pl.norririo.framework.core_treespot_framework.router.tile

/**
 * A pixel position on a map tile.
 */
class Point(var x: Double = 0.0, var y: Double = 0.0)
