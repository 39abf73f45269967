/*
 * Stand-in for the Google Maps SDK's markers (com.google.android.gms.maps.model MarkerOptions,
 * Marker, BitmapDescriptor, BitmapDescriptorFactory): a marker is a record kept by the in-memory
 * GoogleMap, with its position, icon, anchor, tag and info-window state.
 */
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap

/** The picture a marker shows. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}

/** What a marker is made of, set fluently before GoogleMap.addMarker. */
class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun icon(descriptor: BitmapDescriptor?) = apply { icon = descriptor }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
}

/** A marker on [map]; removing it takes it off the map. */
class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    var position: LatLng = requireNotNull(options.position) { "marker without a position" }
    var icon: BitmapDescriptor? = options.icon
    val anchorU = options.anchorU
    val anchorV = options.anchorV
    var tag: Any? = null

    val isInfoWindowShown: Boolean
        get() = map.infoWindowMarker === this

    fun showInfoWindow() = map.showInfoWindow(this)

    fun hideInfoWindow() {
        if (isInfoWindowShown) map.showInfoWindow(null)
    }

    fun remove() = map.remove(this)
}
