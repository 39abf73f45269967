/*
 * Reads route graph data (nodes, points, segments and a segment-to-color map) from database
 * repositories through SQL builders and packages it for the router. The full load runs all four
 * queries in parallel and combines them once all four finish. The per-trip load first fetches that
 * trip's segments. It then fills each segment in turn with its start node, end node and points.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.RouterIngredients
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteNodeSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.treespot_framework.converters.router.FastRoutePointConverter
import pl.norririo.framework.treespot_framework.converters.router.RouteNodeConverter
import pl.norririo.framework.treespot_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.treespot_framework.repository.router.RouteNodeRepository
import pl.norririo.framework.treespot_framework.repository.router.RoutePointRepository
import pl.norririo.framework.treespot_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class RouterRepository {

    private val routePointRepository = RoutePointRepository(FastRoutePointConverter())
    private val routeSegmentRespository = RouteSegmentRepository(RouteSegmentConverter())
    private val routeNodeRespository = RouteNodeRepository(RouteNodeConverter())

    fun loadRouterIngredients(): Single<RouterIngredients> {
        // zip emits only when all four Singles succeed, and any single failure fails the whole
        // load. The lambda receives nodes before points but passes points first to
        // createRouterIngredients.
        return Single.zip(
                loadNodes(RouteNodeSqlBuilder().withAll()),
                loadPoints(RoutePointSqlBuilder()),
                loadSegments(RouteSegmentSqlBuilder().withAll()),
                loadSegmentColorsFromParams(),
                Function4 { nodes: List<RouteNode>, points: List<RoutePoint>, segments: List<RouteSegment>, colorParams: HashMap<Int, IntArray> ->
                    createRouterIngredients(points, nodes, segments, colorParams)
                }).subscribeOn(Schedulers.io())

    }

    /**
     * Open so a subclass can build a different RouterIngredients from the same loaded lists.
     */
    open fun createRouterIngredients(points: List<RoutePoint>, nodes: List<RouteNode>, segments: List<RouteSegment>, colorParams: HashMap<Int, IntArray>): RouterIngredients {
        return RouterIngredients(points, nodes, segments, colorParams)
    }

    private fun loadSegmentColorsFromParams(): Single<HashMap<Int, IntArray>> {
        return routeSegmentRespository.loadSegmentToColorMap()
    }


    fun loadRouterIngredientsByTripId(id: Int): Single<List<RouteSegment>> {

        // Both builders are created once, outside the per-segment loop, and each segment applies
        // its own filters to them.
        val nodeBuilder = RouteNodeSqlBuilder().withAll()
        val pointBuilder = RoutePointSqlBuilder().withAll()

        // No subscribeOn is set here, so the thread depends on the repositories' own Singles.
        return loadSegments(
                RouteSegmentSqlBuilder()
                        .withAll()
                        .filterByTripId { FilterOption.EQ(it, id) }
        ).flatMapObservable {
            // The segment list is flattened into single segments. concatMap handles them one at a
            // time in order, so three segments mean three rounds of three queries, and toList
            // rebuilds the list in the original order.
            Observable.fromIterable(it)
        }.concatMap { segment ->
            val getStartNode = nodeBuilder
                    .filterById { FilterOption.EQ(it, segment.startNodeId) }
                    .buildSql().let {
                        routeNodeRespository.getAndConvertItem(it)
                    }

            val getEndNode = nodeBuilder
                    .filterById { FilterOption.EQ(it, segment.endNodeId) }
                    .buildSql().let {
                        routeNodeRespository.getAndConvertItem(it)
                    }

            val getPoints = pointBuilder
                    .filterBySegmentId { FilterOption.EQ(it, segment.id) }
                    .buildSql().let {
                        routePointRepository.getAndConvertItems(it)
                    }

            // Waits for both nodes and the point list, then writes them onto the segment in place
            // and returns that same segment.
            Single.zip(getStartNode, getEndNode, getPoints, Function3 { startNode: RouteNode,
                                                                        endNode: RouteNode,
                                                                        pointsList: List<RoutePoint> ->
                segment.startNode = startNode
                segment.endNode = endNode
                segment.points = pointsList
                segment
            }
            )
                    .flatMapObservable {
                        // Wraps the Single as an Observable so concatMap can take it.
                        Observable.just(it)
                    }


        }.toList()


    }

    private fun loadSegments(sqlBuilder: RouteSegmentSqlBuilder): Single<List<RouteSegment>> {
        return routeSegmentRespository.getAndConvertItems(sqlBuilder.buildSql())
    }

    private fun loadNodes(sqlBuilder: RouteNodeSqlBuilder): Single<List<RouteNode>> {
        return routeNodeRespository.getAndConvertItems(sqlBuilder.buildSql())
    }

    private fun loadPoints(sqlBuilder: RoutePointSqlBuilder): Single<List<RoutePoint>> {
        // Unlike segments and nodes, points are loaded in chunks from the builder rather than from
        // one built SQL string.
        return routePointRepository.loadAllByChunks(sqlBuilder)
    }
}
