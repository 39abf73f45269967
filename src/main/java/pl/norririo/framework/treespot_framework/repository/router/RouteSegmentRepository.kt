/*
 * Supplies route segments as one stream of ListScreenModel values, taken from the database or from
 * the in-memory router depending on the configured router type. SQL builders pushed into the relay
 * are built into SQL on the io scheduler, queried, converted and wrapped as Loaded. The results
 * are then merged with segmentSubject, which carries router segments. Callers receive the relay's
 * observable, so both sources reach them through one stream. A separate Single loads a map from
 * segment id to colours, resolved against ColorParamMemory.
 */
package pl.norririo.framework.treespot_framework.repository.router

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class RouteSegmentRepository(converter: Converter<RouteSegment>) :
    Repository<RouteSegment>(converter, TreespotDatabaseManager) {

    /**
     * As a BehaviorSubject, it hands its latest router result to each new subscriber of the merged
     * stream.
     */
    val segmentSubject: Subject<ListScreenModel<RouteSegment>> = BehaviorSubject.create()

    // Queries pushed to the relay are loaded from the database; segments pushed
    // directly to segmentSubject (GPX router) are merged into the same stream.
    val segmentCreatorRelay =
        BiRxRelay<SqlBuilder, ListScreenModel<RouteSegment>> {
            it
                .subscribeOn(Schedulers.io())
                .concatMap { sqlBuilder -> Observable.just(sqlBuilder.buildSql()) }
                .flatMapSingle {
                    getAndConvertItems(it)
                }
                .map<ListScreenModel<RouteSegment>> {
                    ListScreenModel.Loaded(it)
                }
                .mergeWith(segmentSubject)

        }

    fun loadSegmentsByTripId(
        builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed(), ids: List<Int>
    ): Observable<ListScreenModel<RouteSegment>> {
        // Any router type other than these two pushes nothing, but the relay observable is still
        // returned.
        when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> segmentCreatorRelay.pushToRelay(
                builder.filterByTripId { FilterOption.IN(it, ids) }.withAll()
            )

            // Keeps only segments whose id appears in ids, so ids [3, 5] keep segments 3 and 5 of
            // allSegments.
            RouterType.GPX -> BaseTreespotApplication.controlledRouter.post { it ->
                segmentSubject.onNext(
                    ListScreenModel.Loaded(
                        it.allSegments.filter { segment ->
                            ids.any { id ->
                                id == segment.id
                            }
                        })
                )
            }

            else -> {
            }
        }
        // Returned at once, before either branch has emitted, so results reach the caller through
        // the stream later.
        return segmentCreatorRelay.observable

    }

    /**
     * Wraps the ids into a list, so ids 4 and 7 behave as listOf(4, 7) in the list overload.
     */
    fun loadSegmentsByTripId(
        builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed()   , vararg id:Int):Observable<ListScreenModel<RouteSegment>>{
        return loadSegmentsByTripId(builder,id.toList())
    }

    fun loadAllSegments(builder: RouteSegmentSqlBuilder) {
        // Returns nothing, so results appear only on segmentCreatorRelay.observable.
        segmentCreatorRelay.pushToRelay(builder.withAll())
    }


    // Maps each route segment id to the concatenated colours of its colour params.
    fun loadSegmentToColorMap(
        builder: DrawIngredientsSqlBuilder = DrawIngredientsSqlBuilder()
    ): Single<HashMap<Int, IntArray>> {
        // Rows are restricted to the colour param id configured in the router settings, compared
        // as a string.
        return loader.load(
            builder.prepareBuilderForDownloadingSegmentsAndColors {
                FilterOption.EQ(
                    it,
                    BaseTreespotApplication.settings.databaseSettings.routerSettings.segmentColorParamId.toString()
                )
            }.buildSql(true)
        )
            .map {
                val params = ColorParamMemory.params
                val idToColors = HashMap<Int, IntArray>()
                // Reads each cursor row as a pair of a colour param value and a segment id.
                while (it.moveToNext()) {
                    val value = it.getInt(it.getColumnIndex("value"))
                    val id = it.getInt(it.getColumnIndex("route_segment_id"))
                    // Values that match no param are skipped. If segment 7 matches params with
                    // values [a] and [b, c], its entry becomes [a, b, c] in row order.
                    params.firstOrNull() { param -> param.param_id == value }
                        ?.values
                        ?.let { newColors ->

                            idToColors.put(id, (idToColors[id] ?: intArrayOf()).toMutableList()
                                .apply { addAll(newColors.toList()) }.toIntArray())
                        }
                }
                // The cursor is closed after the loop, before the map is emitted.
                it.close()
                idToColors
            }.doOnError {
                it.printStackTrace()
                println("EEEERRRRORRR $it")
            }

    }
}
