package pl.norririo.framework.core_treespot_framework.router.tile

import kotlin.math.hypot

/**
 * Geometry of the polylines drawn on tiles.
 */
object MathUtils {

    /**
     * A copy of the polyline [points] moved sideways by [offset] pixels, each point along the
     * normal of the line through its neighbours; a positive offset moves to the right of the
     * direction of travel on screen (y grows downwards), a negative one to the left.
     */
    fun createOffsetPoints(points: List<Point>, offset: Double): List<Point> = points.indices.map { i ->
        val previous = points[maxOf(i - 1, 0)]
        val next = points[minOf(i + 1, points.lastIndex)]
        val length = hypot(next.x - previous.x, next.y - previous.y)
        if (length == 0.0) Point(points[i].x, points[i].y)
        else Point(points[i].x - (next.y - previous.y) / length * offset, points[i].y + (next.x - previous.x) / length * offset)
    }
}
