/*
 * Converts latitude and longitude to pixel coordinates inside one map tile with the spherical
 * (Web) Mercator projection. A world square TILE_SIZE wide at zoom 0 is scaled by 2^zoom, then
 * shifted by the tile's x and y.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import com.google.android.gms.maps.model.LatLng

import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

class TileProjection(
    private val TILE_SIZE: Int,
    private val x: Int,
    private val y: Int,
    val zoom: Int
) {

    private val pixelOrigin = Point((TILE_SIZE / 2).toDouble(), (TILE_SIZE / 2).toDouble())
    private val pixelsPerLonDegree = TILE_SIZE / 360.0
    private val pixelsPerLonRadian = TILE_SIZE / (2.0 * PI)

    /**
     * Writes into result in place; e.g. lat 0, lng 0 with TILE_SIZE 512 gives world (256, 256),
     * then zoom-1 pixels (512, 512), then point (0, 0) in tile (1, 1).
     */
    fun latLngToPoint(latLng: LatLng, result: Point) {
        latLngToWorldCoordinates(latLng, result)
        worldToPixelCoordinates(result, result)
        result.x = (result.x - x * TILE_SIZE)
        result.y = (result.y - y * TILE_SIZE)
    }

    private fun worldToPixelCoordinates(worldCoord: Point, result: Point) {
        val scale = 1 shl zoom
        result.x = worldCoord.x * scale
        result.y = worldCoord.y * scale
    }

    private fun latLngToWorldCoordinates(latLng: LatLng, result: Point) {
        var siny = sin(Math.toRadians(latLng.latitude))
        // Clamping keeps the logarithm finite near the poles.
        siny = bound(siny, -0.9999, 0.9999)
        result.x = pixelOrigin.x + latLng.longitude * pixelsPerLonDegree
        result.y = pixelOrigin.y + 0.5 * ln((1 + siny) / (1 - siny)) * -pixelsPerLonRadian
    }

    private fun bound(value: Double, min: Double, max: Double): Double {
        return Math.min(Math.max(value, min), max)
    }

}
