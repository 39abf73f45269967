/*
 * Prefetches two sizes of every image and old photo in the multimedia table through the shared
 * image manager. Rows come from MultimediaRepository via a blocking query and are filtered by
 * type. Each photo's XSMALL and MEDIUM URLs are then downloaded in turn, with progress sent as
 * copies of downloadingPhotoTask.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.tasks.AfterUpdateBackgroundTask
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.downloadingPhotoTask
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository

class DownloadPhotosTask(databaseManager: AbstractDatabaseManager) : AfterUpdateBackgroundTask(databaseManager, "downloadPicturesTask", true, true, needsInternetConnection = true) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        var previousProgress = -1
        val repository = MultimediaRepository()
        val sql = MultimediaSqlBuilder().withType().buildSql(false)
        val items = repository.getAndConvertItems(sql).blockingGet()
        val imageManager = BaseTreespotApplication.imageManager

        val photos = items.filter { it.type == MultimediaType.IMAGE || it.type ==  MultimediaType.OLD_PHOTO}
        photos.forEachIndexed { index, multimedia ->
                 val xsmallUrl = multimedia.getUrl(ImageSize.XSMALL)
                 val mediumUrl = multimedia.getUrl(ImageSize.MEDIUM)

                 // blockingGet keeps the downloads strictly sequential and rethrows a failed
                 // download, which ends the task at that photo.
                 imageManager.downloadOnly(xsmallUrl).blockingGet()
                 imageManager.downloadOnly(mediumUrl).blockingGet()

            val progress = TaskState.calcProgress(index, photos.size)
            // report progress only after it has grown by at least 4 points
            if (progress - previousProgress >= 4 || previousProgress == -1){
                receiver(downloadingPhotoTask.copy(progress = progress))
                previousProgress = progress
            }
             }

        }
}
