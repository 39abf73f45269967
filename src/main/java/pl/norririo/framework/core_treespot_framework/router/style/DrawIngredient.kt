/*
 * Segments to draw, either plainly or for navigation with a color map keyed by Int holding
 * optional IntArray values.
 */
package pl.norririo.framework.core_treespot_framework.router.style

import pl.norririo.framework.core_treespot_framework.router.RouteSegment

sealed class DrawIngredient(val segments: List<RouteSegment>) {

    class Navigation(segments: List<RouteSegment>, val colorMap: Map<Int, IntArray?>) :
        DrawIngredient(segments)

    class Basic(segments: List<RouteSegment>) : DrawIngredient(segments)
}
