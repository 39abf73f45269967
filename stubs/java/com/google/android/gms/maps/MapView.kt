/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.MapView and MapsInitializer (the
 * SDK needs Play services on a device): a plain view owning one in-memory GoogleMap.
 */
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.maps.model.CameraPosition

/** Hands its map to getMapAsync callbacks on the main thread and keeps the camera across recreation. */
open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val map = GoogleMap(this)

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.getParcelable<CameraPosition>(CAMERA_KEY)?.let {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(it))
        }
    }

    fun onSaveInstanceState(outState: Bundle) = outState.putParcelable(CAMERA_KEY, map.cameraPosition)

    private companion object {
        const val CAMERA_KEY = "com.google.android.gms.maps.camera"
    }
}

/** Play services count as present here, so initialising always succeeds. */
object MapsInitializer {
    @JvmStatic
    fun initialize(context: Context): Int = ConnectionResult.SUCCESS
}
