/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.LatLng and LatLngBounds (the
 * SDK needs Play services on a device): a point and a latitude/longitude box, parcelable, with the
 * arithmetic the app relies on.
 */
package com.google.android.gms.maps.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A point on the map in degrees. */
@Parcelize
data class LatLng(val latitude: Double, val longitude: Double) : Parcelable

/** The box between [southwest] and [northeast]; a south edge north of the north edge is refused. */
@Parcelize
data class LatLngBounds(val southwest: LatLng, val northeast: LatLng) : Parcelable {
    init {
        require(southwest.latitude <= northeast.latitude) {
            "southern latitude exceeds northern latitude (${southwest.latitude} > ${northeast.latitude})"
        }
    }

    val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    fun contains(point: LatLng): Boolean =
        point.latitude in southwest.latitude..northeast.latitude && point.longitude in southwest.longitude..northeast.longitude

    /** The smallest box holding this one and [point]. */
    fun including(point: LatLng): LatLngBounds = Builder().include(southwest).include(northeast).include(point).build()

    /** Grows a box over the points included; building with none is an error. */
    class Builder {
        private var south = Double.NaN
        private var north = Double.NaN
        private var west = Double.NaN
        private var east = Double.NaN

        fun include(point: LatLng) = apply {
            south = if (south.isNaN()) point.latitude else minOf(south, point.latitude)
            north = if (north.isNaN()) point.latitude else maxOf(north, point.latitude)
            west = if (west.isNaN()) point.longitude else minOf(west, point.longitude)
            east = if (east.isNaN()) point.longitude else maxOf(east, point.longitude)
        }

        fun build(): LatLngBounds {
            check(!south.isNaN()) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
