/*
 * Background task that builds the basic router from GPX route segments once the database has data.
 * It reports preparingRouterTask, then blocks until the first dataReady emission has been turned
 * into segments by loadGpx and handed to the application's controlled router, and only then
 * reports routerReadyTask. loadGpx queries items that pass GpxItemTypeFilter, converts them to
 * simple items and gathers the segments loaded for each item id.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import io.reactivex.Single
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.gpx.GpxConverter
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.preparingRouterTask
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.routerReadyTask
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class CreateRouterTask(val database: ControlledDatabase) :
    BackgroundTask(key = "createBaseRouterTask", breakExecutionIfFails = true) {
    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        receiver.invoke(preparingRouterTask)
        createBasicRouter()
        receiver.invoke(routerReadyTask)
    }
    
    private fun createBasicRouter() {
        // No scheduler is set, so the query and router creation run on the thread that subscribes
        // or emits; blockingFirst holds this task until the first result is produced.
        database
            .dataReady
            .flatMapSingle { loadGpx() }
            .map { BaseTreespotApplication.controlledRouter.createBasicRouter(it) }
            .blockingFirst()
            .also { println(it)  }
    }

    /**
     * Segments are appended in the order the query returns items, so the router receives one flat
     * list across all GPX items. With no matching items it receives an empty list.
     */
    private fun loadGpx(): Single<List<RouteSegment>> = ItemSqlBuilder()
        .filterByType(GpxItemTypeFilter)
        .let { ItemRepository(SimpleItemConverter()).getAndConvertItems(it.buildSql()) }
        .map { list ->
            mutableListOf<RouteSegment>().let {
                System.out.println("LOADED ITEMS LOADGPX() $list")
                // Each item's segments come from GpxConverter using the item id, so an item whose
                // GPX data yields no segments adds nothing.
                list.forEach { item ->
                    it.addAll(
                        GpxConverter.loadSegmentsFromGpx(
                            BaseTreespotApplication.application,
                            item.id
                        )
                    )
                }
                it
            }
        }
}
