package library.admistad.pl.map_library.downloader

import android.os.Environment
import com.google.android.gms.maps.model.LatLngBounds
import java.io.File
import java.io.IOException
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

/**
 * Downloads the map tiles that cover [bounds] at each zoom from [minZoom] to [maxZoom] into the
 * offline tile store, laid out as <name>/<zoom>/<x>/<y>.png. [urlTemplate] takes the tile server
 * (a, b or c, in turn), the zoom, x and y. With the system property treespot.baseUrl set, the
 * tiles come from that server's tiles/ path instead.
 */
class OsmOfflineMapsUpdater(
    urlTemplate: String,
    private val name: String,
    private val bounds: LatLngBounds,
    private val minZoom: Int,
    private val maxZoom: Int
) {
    private val template = System.getProperty("treespot.baseUrl")?.let { "${it}tiles/%s/%d/%d/%d.png" } ?: urlTemplate

    /**
     * One tile of the store and the address it is fetched from.
     */
    class MapTileUrl(val url: String, val zoom: Int, val x: Int, val y: Int)

    /**
     * The tiles row by row, zoom by zoom.
     */
    fun getMapTileUrlList(): List<MapTileUrl> = (minZoom..maxZoom).flatMap { zoom ->
        (tileY(bounds.northeast.latitude, zoom)..tileY(bounds.southwest.latitude, zoom)).flatMap { y ->
            (tileX(bounds.southwest.longitude, zoom)..tileX(bounds.northeast.longitude, zoom)).map { x ->
                MapTileUrl(String.format(template, SERVERS[(x + y) % SERVERS.size], zoom, x, y), zoom, x, y)
            }
        }
    }

    /**
     * Saves [tile] in the store; throws IOException when it cannot be fetched.
     */
    fun download(tile: MapTileUrl) {
        if (!FileDownloader.download(tile.url, tileFile(name, tile.zoom, tile.x, tile.y)))
            throw IOException("Tile not downloaded: ${tile.url}")
    }

    private fun tileX(longitude: Double, zoom: Int) = floor((longitude + 180) / 360 * (1 shl zoom)).toInt()

    private fun tileY(latitude: Double, zoom: Int): Int {
        val radians = latitude * PI / 180
        return floor((1 - ln(tan(radians) + 1 / cos(radians)) / PI) / 2 * (1 shl zoom)).toInt()
    }

    companion object {
        private val SERVERS = listOf("a", "b", "c")

        /**
         * Where the store keeps a tile of the map [name].
         */
        @Suppress("DEPRECATION")
        fun tileFile(name: String, zoom: Int, x: Int, y: Int) =
            File(Environment.getExternalStorageDirectory(), "tiles/$name/$zoom/$x/$y.png")
    }
}
