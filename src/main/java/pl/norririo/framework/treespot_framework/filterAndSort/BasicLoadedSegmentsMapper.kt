/*
 * Turns a list screen model into its segments for an RxJava map: a Loaded state yields its data,
 * and any other state yields an empty list.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.functions.Function
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel

object BasicLoadedSegmentsMapper : Function<ListScreenModel<RouteSegment>, List<RouteSegment>> {
    override fun apply(t: ListScreenModel<RouteSegment>): List<RouteSegment> {
        return if(t is ListScreenModel.Loaded) t.data else listOf()
    }
}
