/*
 * Checks the elevation pipeline from start to finish. ElevationDataManager is loaded from an
 * elevation folder in the app's files directory. It reports whether a point is covered and whether
 * its files are saved, and it downloads each file. HeightCalculator is then pointed at the hgt
 * folder and reads heights for route points. pathToFiles is set only after every download has
 * succeeded.
 */
package pl.norririo.framework.treespot_framework.elevation

import com.google.android.gms.maps.model.LatLng
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ElevationTest {

    @Test
    fun theServersHeightFilesGiveTheHeightOfARoutePoint() {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "elevation").path
        val node = LatLng(53.990117, 22.788294)

        val elevation = ElevationDataManager.load(dir)
        assertTrue(elevation.containLocation(node))
        // This is checked before any download, so no file of the set is saved yet.
        assertFalse(elevation.getAnySaved())
        // all stops at the first download that returns false, and the assertion fails there.
        assertTrue(elevation.getFiles().all { elevation.download(it) })
        assertTrue(elevation.getAllSaved())
        HeightCalculator.pathToFiles = "$dir/hgt"

        // Heights are compared within half a metre.
        assertEquals(164.0, HeightCalculator.getElevationFromHgt(node), 0.5)
        // route point 23, between samples of different rows
        assertEquals(161.0, HeightCalculator.getElevationFromHgt(LatLng(53.995593, 22.797037)), 0.5)
        // This point lies in another one-degree tile than the route points, so the result is the
        // UNKNOWN marker. It is matched exactly.
        assertEquals(HeightCalculator.UNKNOWN, HeightCalculator.getElevationFromHgt(LatLng(52.5, 22.5)), 0.0)
        // south and west of 0 a tile is named by its south-west corner
        assertEquals("S01W071.hgt", HeightCalculator.getHgtFileName(LatLng(-0.5, -70.2)))
    }
}
