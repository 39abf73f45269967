package pl.norririo.framework.treespot_framework.router

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Tile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.click.PositionFinder
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.treespot.core_framework.router.Router

/**
 * The trips' router as the app builds it (GPX router: the trips' tracks downloaded after the
 * content, then read into segments), drawn on map tiles and clicked.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RouterTest {

    @Before
    fun setUp() {
        TestContent.load()
    }

    private fun Tile.pixels() = BitmapFactory.decodeByteArray(data, 0, data!!.size).let { bitmap: Bitmap ->
        IntArray(width * height).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
    }

    @Test
    fun theTripsRouterDrawsItsRoutesOnTilesAndFindsTheClickedTrip() {
        TestContent.buildRoutes()
        lateinit var router: Router
        BaseTreespotApplication.controlledRouter.post { router = it }
        val tiles = RouterTileProvider(router.allSegments, RouterStylist.OneColorStyling(Color.RED))

        // The tile of zoom 15 holding the trips' start (node 1 at pixel 123, 375), and one far off.
        assertEquals(Color.RED, tiles.getTile(18458, 10522, 15).pixels()[375 * 512 + 123])
        assertTrue(tiles.getTile(18440, 10510, 15).pixels().all { it == Color.TRANSPARENT })

        val segments = router.allSegments
        assertEquals(listOf(201), PositionFinder.findClickedSegment(LatLng(53.99018, 22.79741), segments, 15f).segmentIds)
        assertEquals(listOf(202), PositionFinder.findClickedSegment(LatLng(53.97687, 22.80427), segments, 15f).segmentIds)
        assertTrue(PositionFinder.findClickedSegment(LatLng(53.95, 22.70), segments, 15f).segmentIds.isEmpty())
        // one trip's segment, however it was read, counts once
        assertEquals(1, hashSetOf(segments.first { it.id == 201 }, RouteSegment(id = 201)).size)
    }
}
