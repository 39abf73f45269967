package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Makes the camera moves of the app's maps: a position at a zoom, or bounds fitted with a margin
 * in pixels, falling back to their centre at [fallbackZoom] before the map is laid out.
 */
open class CameraUpdateCreator(private val fallbackZoom: Float = 12f) {

    fun getCameraUpdate(zoom: Float, position: LatLng) = SafeCameraUpdate(CameraUpdateFactory.newLatLngZoom(position, zoom))

    fun getCameraUpdate(margin: Int, builder: LatLngBounds.Builder): SafeCameraUpdate {
        val bounds = builder.build()
        return SafeCameraUpdate(
            CameraUpdateFactory.newLatLngBounds(bounds, margin),
            CameraUpdateFactory.newLatLngZoom(bounds.center, fallbackZoom)
        )
    }

    fun getCameraUpdate(margin: Int, latLngs: List<LatLng>) =
        getCameraUpdate(margin, LatLngBounds.builder().apply { latLngs.forEach { include(it) } })
}
