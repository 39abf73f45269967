/*
 * Runs the content-file tasks against the database that TestContent.load fills before each test.
 * The GPX download's states are recorded, and its tracks are read back through GpxConverter as a
 * trip's segments. A download whose target path cannot hold a file must return null. The about
 * page's image is checked by decoding the saved file.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.graphics.BitmapFactory
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.gpx.GpxConverter
import pl.norririo.framework.core_treespot_framework.gpx.GpxDownloader
import pl.norririo.framework.core_treespot_framework.router.gpx.GpxHelper
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.aboutApp.AboutAppImageDir
import pl.norririo.framework.treespot_framework.backgroundTasks.taskStates.gpxTask

@RunWith(RobolectricTestRunner::class)
class ContentFilesTasksTest {

    private val states = mutableListOf<TaskState>()

    @Before
    fun setUp() {
        TestContent.load()
    }

    @Test
    fun theTripTracksAreDownloadedAndReadAsTheTripsSegments() {
        // The second callback is given as a no-op, so only the reported states are observed.
        DownloadGpxTask(TreespotDatabaseManager, TreespotDatabaseManager.currentDatabase).execute({ states += it }, {})

        // Exactly two states: the GPX task as it starts and the same state at progress 50.
        assertEquals(listOf(gpxTask, gpxTask.copy(progress = 50)), states)
        val segments = GpxConverter.loadSegmentsFromGpx(BaseTreespotApplication.application, 202)
        assertEquals(setOf(202), segments.map { it.id }.toSet())
        // Compares the first point of the first segment and the last point of the last segment,
        // within 1e-6 degrees.
        assertEquals(53.990117, segments.first().firstPoint.latitude, 1e-6)
        assertEquals(53.95, segments.last().lastPoint.latitude, 1e-6)
    }

    @Test
    fun aTrackThatCouldNotBeSavedIsNotGivenAsDownloaded() {
        val track = File(GpxHelper.getGpxPath(BaseTreespotApplication.application, 201))
        // The track's folder is removed and a plain file is written at its path, so no track file
        // can be created beneath it.
        track.parentFile!!.deleteRecursively()
        track.parentFile!!.writeText("")
        assertNull(GpxDownloader.download(201))
    }

    @Test
    fun theImageOfTheAboutPageIsKeptForOfflineUse() {
        PageImageDownloadTask().execute({}, {})

        val image = File(AboutAppImageDir.directory, "app-info.png")
        // decodeFile returns null for a missing or undecodable file, so a non-null bitmap shows
        // that a readable image was saved.
        assertEquals(true, BitmapFactory.decodeFile(image.path) != null)
    }
}
