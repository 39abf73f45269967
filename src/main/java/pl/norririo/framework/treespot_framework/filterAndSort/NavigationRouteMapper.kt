/*
 * Builds a navigation draw ingredient from a map of segment ids to color arrays. It pairs that map
 * with those of the router's segments whose keys appear in it.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.functions.Function
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient

object NavigationRouteMapper : Function<HashMap<Int, IntArray>, DrawIngredient.Navigation>{
    override fun apply(t: HashMap<Int, IntArray>): DrawIngredient.Navigation {

        // routeSegments is read right after post returns, so it holds the filtered segments only
        // if the callback has already run; otherwise the ingredient gets an empty list.
        var routeSegments:List<RouteSegment> = listOf()

        BaseTreespotApplication.controlledRouter.post {

            // keep only the segments that have an entry in the color map
            val mergedMap = it.segmentMap
                .filter { entry -> t.keys.any { it == entry.key } }
            // With color keys 3 and 7 and segment keys 3 and 5, only segment 3 is kept, and key 7
            // finds no segment.
            routeSegments = mergedMap.map { it.value }.toList()
        }

        return DrawIngredient.Navigation(
            routeSegments,
            t
        )
    }

}
