/*
 * Checks that the map download task saves every tile of the app's offline area for zooms 7 to 14,
 * fetching them from the base URL held in the system property rather than the template's host. The
 * tile list is built separately by the updater from the same bounds and zoom range and serves as
 * the list of files that must exist afterwards. The task runs synchronously here, so its reported
 * states can be checked as soon as it returns. A second run then fails with an IOException once
 * the tile storage has been made unwritable.
 */
package library.admistad.pl.map_library

import android.os.Bundle
import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.treespot_database.StandInServer
import pl.norririo.framework.treespot_framework.backgroundTasks.DownloadMapTask
import pl.norririo.treespot.gmina_raczki.ApplicationSettings

@RunWith(RobolectricTestRunner::class)
class OfflineMapsTest {

    private val bounds = ApplicationSettings.offlineMapsBounds

    @Test
    fun theMapTaskSavesEveryTileOfTheAppsAreaAroundItsStartPointFromTheDataServer() {
        // The value is discarded; reading it only makes the object initialize before the task
        // needs the base URL.
        StandInServer.baseUrl
        // The camera's start point must lie inside the area, or the downloaded tiles would not
        // cover the first view.
        assertTrue(bounds.contains(ApplicationSettings.baseCameraUpdateIngredients.first))
        val extras = Bundle().apply {
            putParcelable("offlineMapsBounds", bounds)
            putInt("minOfflineMapsZoom", 7)
            putInt("maxOfflineMapsZoom", 14)
        }
        // Zooms 7 to 14 give 1, 1, 1, 4, 9, 16, 49 and 144 tiles, which adds up to 225, the count
        // expected below.
        val tiles = OsmOfflineMapsUpdater("http://%s.tile.openstreetmap.org/%d/%d/%d.png", "Mapnik", bounds, 7, 14)
            .getMapTileUrlList()
        val states = mutableListOf<TaskState>()

        DownloadMapTask(extras).execute({ states += it })

        assertEquals(1 + 1 + 1 + 4 + 9 + 16 + 49 + 144, tiles.size)
        // The tile at zoom 7, x 72, y 41 comes first.
        assertEquals("${System.getProperty("treespot.baseUrl")}tiles/c/7/72/41.png", tiles.first().url)
        assertTrue(tiles.all { OsmOfflineMapsUpdater.tileFile("Mapnik", it.zoom, it.x, it.y).length() > 0 })
        // The first three states report progress 0, 4 and 8.
        assertEquals(listOf(0, 4, 8), states.take(3).map { it.progress })

        // a tile that cannot be saved fails the task
        OsmOfflineMapsUpdater.tileFile("Mapnik", 7, 0, 0).parentFile!!.parentFile!!.run { deleteRecursively(); writeText("") }
        // The directory two levels above a tile file has been replaced by an empty file, so no
        // tile can be written beneath it and the task must throw.
        assertThrows(IOException::class.java) { DownloadMapTask(extras).execute({}) }
    }
}
