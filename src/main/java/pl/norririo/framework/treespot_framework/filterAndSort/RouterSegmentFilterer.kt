/*
 * Drives route drawing from SQL filters. Each filter goes to one of two relays, chosen by the
 * configured router type, and that relay's function turns it into a draw ingredient. Those
 * results, and the ingredients that loadAll emits directly, all come out of one merged
 * drawIngredientEmitter. The SQL builder and segment repository are shared with the mapper
 * classes, which receive this filterer.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.core_framework.router.Router

class RouterSegmentFilterer(val tripRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())) {

    /**
     * Shared, mutable builder: NavigationFilterOptionMapper prepares it and
     * NavigationSegmentColorsLoader queries it, so navigation filters running at the same time act
     * on the same state.
     */
    val builder = DrawIngredientsSqlBuilder()
    val routeSegmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    private val navigationDrawIngredientRelay: BiRxRelay<RawSql, DrawIngredient> = BiRxRelay(function = NavigationDrawIngredientRelayFunction(this))
    private val basicDrawIngredientRelay: BiRxRelay<RawSql, DrawIngredient> = BiRxRelay(function = BasicDrawIngredientRelayFunction(this))
    /**
     * Being a BehaviorSubject, it replays the latest ingredient from loadAll to each new
     * subscriber of drawIngredientEmitter.
     */
    val customDrawIngredientEmitter: BehaviorSubject<DrawIngredient> = BehaviorSubject.create()

    val drawIngredientEmitter: Observable<DrawIngredient> =
        navigationDrawIngredientRelay.observable
            .mergeWith(basicDrawIngredientRelay.observable)
            .mergeWith(customDrawIngredientEmitter)

    fun filterAndFill(builder: ItemSqlBuilder): Observable<DrawIngredient> {
        return filterAndFill(builder.buildSql())
    }

    fun filterAndFill(rawSql: RawSql): Observable<DrawIngredient>{

        val type = BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType
        // For router types other than NAVIGATION and GPX nothing is pushed, but the merged emitter
        // is still returned.
        when(type){

            RouterType.NAVIGATION -> navigationDrawIngredientRelay.pushToRelay(rawSql)
            RouterType.GPX -> basicDrawIngredientRelay.pushToRelay(rawSql)
            else -> {}
        }

        return drawIngredientEmitter
    }

    /**
     * Skips the SQL path and pushes the router's full segment set straight into
     * customDrawIngredientEmitter, with the color map attached only for NAVIGATION.
     */
    fun loadAll(router: Router): Observable<DrawIngredient>{

        val type = BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType
        when(type){
            RouterType.NAVIGATION -> customDrawIngredientEmitter.onNext(DrawIngredient.Navigation(router.allSegments, router.colorFromParamMap))
            RouterType.GPX -> customDrawIngredientEmitter.onNext(DrawIngredient.Basic(router.allSegments))
            else -> {}
        }

        return drawIngredientEmitter
    }
}
