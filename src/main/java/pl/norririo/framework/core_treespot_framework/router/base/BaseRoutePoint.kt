/*
 * Base type for route points: an Entity keyed by id that is also a LatLngAlt, with mutable
 * coordinates, elevation, zoom and segment id.
 */
package pl.norririo.framework.core_treespot_framework.router.base

import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

abstract class BaseRoutePoint(
    latitude: Double = 0.0,
    longitude: Double = 0.0,
    elevation: Double,
    zoom: Int,
    segmentId: Int,
    override val id: Int
) : Entity(id), LatLngAlt {

    override var latitude: Double = latitude
    override var longitude: Double = longitude
    /**
     * Altitude is read from elevation on every access, so changing elevation also changes the
     * reported altitude.
     */
    override val altitude: Double
        get() = elevation
    open var elevation: Double = elevation
    open var zoom: Int = zoom
    open var segmentId: Int = segmentId
        set(value) {
            field = value
        }


}
