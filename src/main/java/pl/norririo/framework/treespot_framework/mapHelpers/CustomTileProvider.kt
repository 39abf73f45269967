/*
 * Serves map tiles stored as assets under folder/zoom/x/y.png, caching each tile's bytes in a
 * concurrent map keyed by its asset path so that repeated requests skip the asset read.
 * loadTilesFromAssets walks the three directory levels to fill the cache up front; otherwise
 * getTile loads each tile lazily on its first request. Both paths go through createTile, which
 * copies a stream into a byte array.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import android.content.Context

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap

class CustomTileProvider(private val context: Context, private val folder: String) : TileProvider {



    /**
     * Width and height reported for every Tile; the image bytes are not checked against it.
     */
    private val SIZE = 512
    /**
     * A ConcurrentHashMap lets getTile calls on different threads share the cache.
     */
    private val tiles = ConcurrentHashMap<String, Tile>()

    fun loadTilesFromAssets() {
        val assets = context.assets
        var inputStream: InputStream? = null
        try {
            for (zoom in assets.list(folder)!!) {
                val zoomStr = folder + File.separator + zoom
                for (x in assets.list(zoomStr)!!) {
                    val xStr = zoomStr + File.separator + x
                    for (y in assets.list(xStr)!!) {
                        val tile = xStr + File.separator + y
                        inputStream = assets.open(tile)
                        // The key uses the listed file name, so it matches getTile's key only for
                        // files ending in .png.
                        tiles[tile] = Tile(SIZE, SIZE, createTile(inputStream))
                        inputStream.close()
                        // Takes y from the name before its first dot, so "37.png" gives 37.
                        // getTile then finds the tile just cached when the keys match.
                        getTile(x.toInt(), y.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt(), zoom.toInt())
                    }
                }
            }
        } catch (e: IOException) {
            // Any IOException ends the whole preload, but tiles cached so far stay.
            e.printStackTrace()
        } finally {
            try {
                // Closes the stream left open when an exception broke out of the loop.
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        var inputStream: InputStream? = null
        val tile = folder + File.separator + zoom + File.separator + x + File.separator + y + ".png"
        if (tiles.containsKey(tile)) return tiles[tile]
        try {
            inputStream = context.assets.open(tile)
            val tileData = Tile(SIZE, SIZE, createTile(inputStream))
            tiles[tile] = tileData
            inputStream.close()
            return tileData
        } catch (e: IOException) {
            e.printStackTrace()
            // A missing or unreadable asset yields null and caches nothing, so the next request
            // for that tile tries the asset again.
            return null
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(IOException::class)
    private fun createTile(inputStream: InputStream): ByteArray {
        val outputStream = ByteArrayOutputStream()
        inputStream.readBytes(outputStream)
        return outputStream.toByteArray()
    }


    @Throws(IOException::class)
    private fun InputStream.readBytes(`out`: OutputStream): Long {
        var bytesCopied: Long = 0
        val buffer = ByteArray(4096)
        var bytes: Int = read(buffer)
        while (bytes >= 0) {
            `out`.write(buffer, 0, bytes)
            bytesCopied += bytes
            bytes = read(buffer)
        }
        return bytesCopied
    }
}
