package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * What the navigation router draws for a query of trips: the router's segments of those trips,
 * with the colours of their trips' colour params. A newer query replaces an older one.
 */
class NavigationDrawIngredientRelayFunction(private val filterer: RouterSegmentFilterer) :
    (Observable<RawSql>) -> Observable<DrawIngredient> {

    override fun invoke(queries: Observable<RawSql>): Observable<DrawIngredient> = queries
        .switchMapSingle { filterer.tripRepository.getAndConvertItems(it) }
        .map { trips -> FilterOption.IN("trip_has_route_segment.trip_id", trips.map { it.id }) }
        .map(NavigationFilterOptionMapper(filterer))
        .switchMap(NavigationSegmentColorsLoader(filterer))
        .map(NavigationRouteMapper)
}
