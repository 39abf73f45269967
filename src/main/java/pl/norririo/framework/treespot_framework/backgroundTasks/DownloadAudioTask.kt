/*
 * Background task that downloads every sound multimedia file to internal storage. It loads all
 * multimedia rows with their type, keeps only SOUND entries, and for each one fetches baseUrl +
 * "/media/get/" + id into id.mp3 unless that file is already saved, so a rerun skips finished
 * files. Progress goes to the receiver as copies of downloadingAudioTask.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.downloadingAudioTask
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.library.file_manager_library.FileLoader
import pl.norririo.library.file_manager_library.FileProvider

class DownloadAudioTask : BackgroundTask("downloadAudioTask", true, true, showOnNotification = true) {
    override fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        val repository = MultimediaRepository()

        // The whole list is fetched with blockingGet before any download starts, and the SOUND
        // filter runs in memory.
        repository.getAndConvertItems(
            MultimediaSqlBuilder()
                .withType()
                .buildSql(false)
        ).blockingGet().filter { it.type == MultimediaType.SOUND }.also {
            val loader = FileLoader.OnlineLoader(BaseTreespotApplication.application)
            val provider = FileProvider.Internal(BaseTreespotApplication.application)
            var lastProgress = -1
            it.forEachIndexed { index, multimedia ->
                val url = TreespotDatabaseManager.baseUrl + "/media/get/" + multimedia.id
                val fileName = "${multimedia.id}.mp3"
                // When the loader returns null nothing is saved, so exists stays false and a later
                // run tries that file again.
                if (!provider.exists(fileName)) {
                    loader.load(url)?.let { file ->
                        provider.save(fileName, file)
                    }
                }
                val calcProgress = TaskState.calcProgress(index, it.size)
                // report progress only on the first file or after a step of at least 4
                if ((calcProgress - lastProgress) >= 4 || lastProgress == -1) {
                    // Only the reported value is remembered, so small steps add up: values 0, 2,
                    // 4, 5, 8 report 0, 4 and 8. A final step smaller than 4 is never reported.
                    lastProgress = calcProgress
                    receiver.invoke(downloadingAudioTask.copy(progress = lastProgress))
                }
            }
        }
    }
}
