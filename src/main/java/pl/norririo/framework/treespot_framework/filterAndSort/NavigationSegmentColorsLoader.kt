/*
 * Loads the segment-to-color map as an observable. The query runs on the filterer's own builder,
 * which NavigationFilterOptionMapper prepares in place, rather than on the argument passed to
 * apply.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.Observable
import io.reactivex.functions.Function
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder

class NavigationSegmentColorsLoader(private val filterer: RouterSegmentFilterer): Function<DrawIngredientsSqlBuilder, Observable<HashMap<Int, IntArray>>>{

    override fun apply(filter: DrawIngredientsSqlBuilder): Observable<HashMap<Int, IntArray>> {
        return filterer.routeSegmentRepository.loadSegmentToColorMap(
            filterer.builder
        ).toObservable()
    }
}
