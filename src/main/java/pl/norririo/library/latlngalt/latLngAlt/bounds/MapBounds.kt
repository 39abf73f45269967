/*
 * Companion factories create MapBounds instances, each returning a new default instance, while the
 * list-based factory returns null when given fewer than two points.
 */
package pl.norririo.library.latlngalt.latLngAlt.bounds

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class MapBounds {
    companion object {
        fun from(): MapBounds = MapBounds()

        fun from(southLat: Double, northLat: Double, westLon: Double, eastLon: Double): MapBounds = MapBounds()

        fun from(latLngAlts: List<LatLngAlt>): MapBounds? {
            // An empty or single-point list yields null, so callers must handle missing bounds.
            if (latLngAlts.size < 2) return null
            return MapBounds()
        }

        fun isInBounds(latLngAlt: LatLngAlt) = { TODO() }
    }
}
