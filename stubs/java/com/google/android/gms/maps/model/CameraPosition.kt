/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.CameraPosition: where the
 * camera of the in-memory GoogleMap looks.
 */
package com.google.android.gms.maps.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The camera's centre [target] and [zoom] level (0 = whole world in 256 dp). */
@Parcelize
data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float = 0f, val bearing: Float = 0f) : Parcelable
