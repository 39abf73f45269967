/*
 * Downloads offline OpenStreetMap tiles for an area and zoom range passed in a Bundle, reporting
 * progress to the task system as it goes. doExecute reads the extras, asks OsmOfflineMapsUpdater
 * for every tile URL, then downloads the tiles one by one in list order, sending a copy of
 * downloadingOfflineMapsTask with the current percentage.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.os.Bundle

import com.google.android.gms.maps.model.LatLngBounds

import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.downloadingOfflineMapsTask

class DownloadMapTask(private val extras: Bundle) : BackgroundTask("downloadMapTask", true, true, needsInternetConnection = true){

    @Suppress("DEPRECATION", "ThrowableResultOfMethodCallIgnored")
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // The cast throws if the bounds extra is absent, while the zoom extras quietly default to
        // 0 when missing.
        val bounds = extras.get("offlineMapsBounds") as LatLngBounds
        val minZoom = extras.getInt("minOfflineMapsZoom")
        val maxZoom = extras.getInt("maxOfflineMapsZoom")

        val url = "http://%s.tile.openstreetmap.org/%d/%d/%d.png"
        val updater = OsmOfflineMapsUpdater(url, "Mapnik", bounds, minZoom, maxZoom)
        val mapTileUrlList = updater.getMapTileUrlList()
        var previousProgress = -1
        mapTileUrlList.forEachIndexed { index, mapTileUrl ->
            var progress = TaskState.calcProgress(index, mapTileUrlList.size)
            // report progress only after it has grown by at least 4 points
            if (progress - previousProgress < 4 && previousProgress != -1){
                // Holding progress at the last reported value makes the 4-point gap count from the
                // last report: with 10 reported, 12 is skipped and 14 is sent.
                progress = previousProgress
            } else {
                receiver(downloadingOfflineMapsTask.copy(progress = progress))
            }

            try {
                updater.download(mapTileUrl)
            } catch (e: Exception){
                e.printStackTrace()
                println("Map downloading stopped")
                // Rethrowing ends the task at the first failing tile, so the tiles after it are
                // not attempted.
                throw e
            }
            previousProgress = progress

        }

    }
}
