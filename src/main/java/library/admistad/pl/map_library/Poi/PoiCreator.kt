package library.admistad.pl.map_library.Poi

import android.content.Context
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.ClusterItem
import library.admistad.pl.map_library.Clustering.ClusterManager
import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

/**
 * Puts points of interest on the map of [mapView] as clustered markers. A tap on an item's marker
 * goes to [markerClickListener]; unless it takes the tap, the item's info window (from
 * [infoWindowAdapter]) opens and becomes the map view's last cloud. A tap on a cluster zooms in on
 * its items. The markers are grouped again whenever the camera stops at another zoom.
 */
class PoiCreator<P : ClusterItem>(
    private val mapView: ControlledMapView,
    context: Context?,
    private val infoWindowAdapter: AbstractClusterInfoAdapter<P>,
    minClusterSize: Int,
    private val markerClickListener: (P) -> Boolean,
    private val infoWindowClickListener: (item: P, marker: Marker) -> Unit,
    markerProvider: (MarkerOptions) -> Unit,
    iconGenerator: IconGenerator<P>
) {
    private val clusterMargin = (48 * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()
    private lateinit var clusterManager: ClusterManager<P>

    init {
        mapView.runOnMap { map ->
            clusterManager = ClusterManager(map, iconGenerator, minClusterSize, markerProvider)
            map.setOnCameraIdleListener {
                if (map.cameraPosition.zoom != clusterManager.clusteredZoom) clusterManager.cluster()
            }
            map.setOnMarkerClickListener { marker -> onMarkerClick(map, marker) }
            map.setOnInfoWindowClickListener { marker -> singleItem(marker)?.let { infoWindowClickListener(it, marker) } }
            map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View? = infoWindowAdapter.getInfoWindow(marker, singleItem(marker))
                override fun getInfoContents(marker: Marker): View? = infoWindowAdapter.getInfoContents(marker, singleItem(marker))
            })
        }
    }

    /**
     * Runs [action] on the cluster manager once the map is ready.
     */
    fun runOnClusterManager(action: (ClusterManager<P>) -> Unit) = mapView.runOnMap { action(clusterManager) }

    /**
     * Adds [items] to the markers on the map.
     */
    fun setItems(items: List<P>) = runOnClusterManager {
        it.addItems(items)
        it.cluster()
    }

    private fun singleItem(marker: Marker) = clusterManager.itemsOf(marker)?.singleOrNull()

    private fun onMarkerClick(map: GoogleMap, marker: Marker): Boolean {
        val items = clusterManager.itemsOf(marker) ?: return false
        if (items.size > 1) {
            map.safeUpdate(CameraUpdateCreator().getCameraUpdate(clusterMargin, items.map { LatLng(it.itemLatitude, it.itemLongitude) }), true)
            return true
        }
        if (markerClickListener(items.first())) return true
        mapView.lastCloud = marker
        return false
    }
}
