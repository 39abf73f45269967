package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * What the GPX router draws for a query of trips: the segments of those trips. A newer query
 * replaces an older one.
 */
class BasicDrawIngredientRelayFunction(private val filterer: RouterSegmentFilterer) :
    (Observable<RawSql>) -> Observable<DrawIngredient> {

    override fun invoke(queries: Observable<RawSql>): Observable<DrawIngredient> = queries
        .switchMapSingle { filterer.tripRepository.getAndConvertItems(it) }
        .switchMap(BasicTripsToSegmentsMapper(filterer))
        .map(BasicDrawIngredientMapper)
}
