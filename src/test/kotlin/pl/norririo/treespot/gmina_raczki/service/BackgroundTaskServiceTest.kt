/*
 * Starts BackgroundTaskService directly with extras naming a map download and an audio download
 * for one small area at zoom 15 only, then waits on the service's state stream until it goes from
 * WORKING back to IDLE. Afterwards one tile of that area is read back through OfflineTileProvider:
 * it must decode to a 256 px wide image at zoom 15 and be absent at zoom 14, and an audio file
 * must exist in internal storage.
 */
package pl.norririo.treespot.gmina_raczki.service

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.mapHelpers.OfflineTileProvider
import pl.norririo.library.file_manager_library.FileProvider

@RunWith(RobolectricTestRunner::class)
class BackgroundTaskServiceTest {

    @Test
    fun `the service downloads the map area and zoom the settings put, read back offline, and the audio guides`() {
        TestContent.load()
        val application = RuntimeEnvironment.getApplication()
        val bounds = LatLngBounds(LatLng(53.99, 22.78), LatLng(54.0, 22.8))
        // A zoom outside the application's 7-14, so only the starter's extras can ask for it.
        val extras = Bundle().putTask("downloadMapTask").putTask("downloadAudioTask").apply {
            putParcelable("offlineMapsBounds", bounds)
            putInt("minOfflineMapsZoom", 15)
            putInt("maxOfflineMapsZoom", 15)
        }
        // Subscribed before the service starts, so the WORKING state cannot be emitted unseen.
        val states = TaskEmitter.BackgroundTaskEmitter.serviceStateRelay.observable.test()

        Robolectric.buildService(BackgroundTaskService::class.java, Intent(application, BackgroundTaskService::class.java).putExtras(extras))
            .create().startCommand(0, 1)
        TestContent.idleUntil { states.values().dropWhile { it != TaskServiceState.WORKING }.contains(TaskServiceState.IDLE) }

        // The updater is built only to work out tile coordinates for the same bounds and zoom;
        // first() picks the tile that is read back.
        val tile = OsmOfflineMapsUpdater("", "Mapnik", bounds, 15, 15).getMapTileUrlList().first()
        val offline = OfflineTileProvider()
        val image = offline.getTile(tile.x, tile.y, 15)!!.data!!
        assertEquals(256, BitmapFactory.decodeByteArray(image, 0, image.size).width)
        assertNull(offline.getTile(tile.x, tile.y, 14))
        assertTrue(FileProvider.Internal(application).exists("10.mp3"))
    }
}
