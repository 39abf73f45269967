/*
 * Wraps a list of route segments, unchanged, into a basic draw ingredient, for use as an RxJava
 * map function.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.functions.Function
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient

object BasicDrawIngredientMapper : Function<List<RouteSegment>, DrawIngredient.Basic>{
    override fun apply(t: List<RouteSegment>): DrawIngredient.Basic {
        return DrawIngredient.Basic(t)
    }
}
