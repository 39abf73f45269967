/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap, CameraUpdate,
 * CameraUpdateFactory and OnMapReadyCallback (the SDK needs Play services on a device). The map
 * keeps its markers, tile overlays, camera, padding and listeners in memory; tap and tapInfoWindow
 * play a user's taps and fire the listeners as the SDK does.
 */
package com.google.android.gms.maps

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.tan

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

/** A move of the camera, worked out against the map it is applied to. */
class CameraUpdate internal constructor(internal val positionOn: (GoogleMap) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate { CameraPosition(latLng, it.cameraPosition.zoom) }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { CameraPosition(latLng, zoom) }

    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }

    /** Fits [bounds] into the map view less its padding and [padding] px on each side; needs a laid-out view. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { it.fit(bounds, padding) }
}

/** The map of one MapView, held in memory. */
class GoogleMap internal constructor(private val view: View) {
    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val markerList = mutableListOf<Marker>()
    private val overlayList = mutableListOf<TileOverlay>()
    private var mapClickListener: OnMapClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var infoWindowClickListener: OnInfoWindowClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var infoWindowAdapter: InfoWindowAdapter? = null

    val markers: List<Marker> get() = markerList
    val tileOverlays: List<TileOverlay> get() = overlayList
    val padding = Rect()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM)
        private set

    /** The marker whose info window is open, and the view the adapter gave for it. */
    var infoWindowMarker: Marker? = null
        private set
    var infoWindow: View? = null
        private set

    fun addMarker(options: MarkerOptions) = Marker(this, options).also { markerList.add(it) }

    fun addTileOverlay(options: TileOverlayOptions) = TileOverlay(this, options).also { overlayList.add(it) }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.positionOn(this)
        mainHandler.post { cameraIdleListener?.onCameraIdle() }
    }

    /** Moves at once: the stand-in draws nothing, so there is nothing to animate. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = padding.set(left, top, right, bottom)

    fun setOnMapClickListener(listener: OnMapClickListener?) { mapClickListener = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { markerClickListener = listener }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) { infoWindowClickListener = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { cameraIdleListener = listener }
    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) { infoWindowAdapter = adapter }

    /** A user's tap on the map at [point]: closes an open info window, then tells the map click listener. */
    fun tap(point: LatLng) {
        showInfoWindow(null)
        mapClickListener?.onMapClick(point)
    }

    /**
     * A user's tap on [marker]: the marker click listener may consume it; otherwise the camera
     * centres on the marker and its info window opens.
     */
    fun tap(marker: Marker) {
        if (markerClickListener?.onMarkerClick(marker) == true) return
        moveCamera(CameraUpdateFactory.newLatLng(marker.position))
        marker.showInfoWindow()
    }

    /** A user's tap on the open info window of [marker]. */
    fun tapInfoWindow(marker: Marker) {
        if (marker.isInfoWindowShown) infoWindowClickListener?.onInfoWindowClick(marker)
    }

    internal fun showInfoWindow(marker: Marker?) {
        infoWindowMarker = marker
        infoWindow = marker?.let { infoWindowAdapter?.getInfoWindow(it) ?: infoWindowAdapter?.getInfoContents(it) }
    }

    internal fun remove(marker: Marker) {
        marker.hideInfoWindow()
        markerList.remove(marker)
    }

    internal fun remove(overlay: TileOverlay) = overlayList.remove(overlay)

    /** The Web Mercator zoom at which [bounds] fills the free part of the view; the centre is the bounds' centre. */
    internal fun fit(bounds: LatLngBounds, margin: Int): CameraPosition {
        check(view.width > 0 && view.height > 0) { "Map size can't be 0: the map view has not been laid out yet" }
        val dpPerPx = 1 / view.resources.displayMetrics.density
        val width = (view.width - padding.left - padding.right - 2 * margin).coerceAtLeast(1) * dpPerPx
        val height = (view.height - padding.top - padding.bottom - 2 * margin).coerceAtLeast(1) * dpPerPx
        val lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360
        val latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * PI)
        val zoom = minOf(log2(width / TILE_DP / lngFraction), log2(height / TILE_DP / latFraction))
        return CameraPosition(bounds.center, zoom.toFloat().coerceIn(MIN_ZOOM, MAX_ZOOM))
    }

    private fun mercatorY(latitude: Double) = ln(tan(PI / 4 + Math.toRadians(latitude) / 2))

    private companion object {
        const val TILE_DP = 256
        const val MIN_ZOOM = 2f
        const val MAX_ZOOM = 21f
    }
}
