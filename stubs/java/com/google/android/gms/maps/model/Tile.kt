/*
 * Stand-in for the Google Maps SDK's tile overlays (com.google.android.gms.maps.model Tile,
 * TileProvider, TileOverlayOptions, TileOverlay): an overlay is a provider kept on the in-memory
 * GoogleMap, asked for tiles by x, y and zoom.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/** One map tile: [data] is an encoded image of [width] x [height] pixels. */
class Tile(val width: Int, val height: Int, val data: ByteArray?)

interface TileProvider {
    /** The tile at [x], [y] of [zoom], or null when there is none. */
    fun getTile(x: Int, y: Int, zoom: Int): Tile?
}

class TileOverlayOptions {
    var tileProvider: TileProvider? = null
        private set

    fun tileProvider(provider: TileProvider) = apply { tileProvider = provider }
}

/** An overlay on [map] drawing the tiles of [tileProvider]. */
class TileOverlay internal constructor(private val map: GoogleMap, options: TileOverlayOptions) {
    val tileProvider: TileProvider = requireNotNull(options.tileProvider) { "tile overlay without a provider" }

    fun remove() = map.remove(this)
}
