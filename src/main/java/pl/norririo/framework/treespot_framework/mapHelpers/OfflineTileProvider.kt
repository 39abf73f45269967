package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater

/**
 * Serves the map tiles that DownloadMapTask saved in the offline store under [name], so a map
 * overlay shows them without a connection; a tile that was not downloaded is null.
 */
class OfflineTileProvider(private val name: String = "Mapnik") : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? =
        OsmOfflineMapsUpdater.tileFile(name, zoom, x, y).takeIf { it.exists() }?.let { Tile(SIZE, SIZE, it.readBytes()) }

    private companion object {
        /**
         * OSM tiles are 256 pixels square.
         */
        const val SIZE = 256
    }
}
