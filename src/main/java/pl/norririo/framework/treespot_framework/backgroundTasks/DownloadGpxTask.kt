/*
 * Background task that downloads GPX data for every item passing GpxDownloadFilter. Items are
 * queried with their address and converted to simple items in one blocking call.
 * GpxDownloader.download then runs for each item id in turn, and progress goes to the receiver as
 * copies of gpxTask.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_treespot_framework.gpx.GpxDownloader
import pl.norririo.framework.core_treespot_framework.tasks.AfterUpdateBackgroundTask
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.gpxTask
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.repository.ItemRepository

class DownloadGpxTask(databaseManager: AbstractDatabaseManager, val database: ControlledDatabase) : AfterUpdateBackgroundTask(databaseManager,"downloadGpxTask", false, false, showOnNotification = true) {
    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        ItemSqlBuilder().filterByType(GpxDownloadFilter)
            .withAddress()
            .buildSql()
            .let {
                ItemRepository(SimpleItemConverter()).getAndConvertItems(it)
            }
            .blockingGet().let { list ->
            var lastProgress = -1
            list.forEachIndexed { i, item ->
                val calcProgress = TaskState.calcProgress(i, list.size)
                // Downloads run one after another on this thread. An exception here ends the loop,
                // and the remaining items are not downloaded.
                GpxDownloader.download(item.id)

                // report progress only on the first item or after a step of at least 4
                if(calcProgress - lastProgress >= 4 || lastProgress == -1) {
                    // Only the reported value is remembered, so values 0, 3, 5 report 0 and then
                    // 5, and a last step under 4 goes unreported.
                    lastProgress = calcProgress
                    receiver.invoke(gpxTask.copy(progress = lastProgress))
                }
            }
        }
    }
}
