/*
 * Builds a camera update that fits route segments or items on the map: their coordinates are
 * gathered into a LatLngBounds.Builder, which getCameraUpdate turns into the update with the given
 * margin.
 */
package pl.norririo.framework.treespot_framework.extensions

import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

fun CameraUpdateCreator.getCameraUpdateFromSegments(margin: Int,
                              segments: List<RouteSegment>
): SafeCameraUpdate {

    val builder = LatLngBounds.Builder()
    println(segments.size)
    segments.forEach {
        // A segment without its own corner bounds falls back to its first and last point for that
        // corner, so each segment adds exactly two coordinates to the bounds.
        builder.include(it.northEast ?: it.firstPoint.latLong)
        builder.include(it.southWest ?: it.lastPoint.latLong)
    }

    return getCameraUpdate(margin, builder)
}

fun CameraUpdateCreator.getCameraUpdateFromItems(margin: Int,
                                               items: List<AbstractSimpleItem>
): SafeCameraUpdate {

    val builder = LatLngBounds.Builder()
    // Items without a position are left out.
    items.forEach {
        it.position?.let { position -> builder.include(position) }
    }

    return getCameraUpdate(margin, builder)
}
