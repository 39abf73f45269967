package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

/**
 * Keeps tile overlays on the map of [mapView] under tags, so that an overlay (the selected trip's
 * route) is replaced or removed by its tag.
 */
class TileController(private val mapView: ControlledMapView) {
    private val overlays = HashMap<String, TileOverlay>()

    /**
     * Adds the overlay once the map is ready, in place of an earlier one with the same tag.
     */
    fun addTile(options: TileOverlayOptions, tag: String) = mapView.runOnMap { map ->
        overlays.put(tag, map.addTileOverlay(options))?.remove()
    }

    /**
     * True when an overlay with [tag] was on the map.
     */
    fun removeTile(tag: String): Boolean = overlays.remove(tag)?.remove() != null
}
