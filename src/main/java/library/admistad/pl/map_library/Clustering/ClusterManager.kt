package library.admistad.pl.map_library.Clustering

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.math.PI
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Shows items on [map] as markers. Items lying closer than 100 dp to each other at the current
 * zoom form a group; a group of at least [minClusterSize] items becomes one marker
 * with their count, a smaller one shows each item. [markerProvider] may adjust every item marker
 * before it is added.
 */
class ClusterManager<T : ClusterItem>(
    private val map: GoogleMap,
    private val iconGenerator: IconGenerator<T>,
    private val minClusterSize: Int,
    private val markerProvider: (MarkerOptions) -> Unit
) {
    private val items = mutableListOf<T>()
    private val markers = HashMap<Marker, List<T>>()

    /**
     * The zoom the markers were last grouped at.
     */
    var clusteredZoom = -1f
        private set

    fun addItems(newItems: Collection<T>) {
        items.addAll(newItems)
    }

    /**
     * Takes every item and its marker off the map.
     */
    fun clearItems() {
        items.clear()
        cluster()
    }

    /**
     * The items a marker of this manager stands for: one for an item marker, more for a cluster.
     */
    fun itemsOf(marker: Marker): List<T>? = markers[marker]

    /**
     * Groups the items anew for the current zoom and puts their markers in place of the old ones.
     */
    fun cluster() {
        markers.keys.forEach { it.remove() }
        markers.clear()
        clusteredZoom = map.cameraPosition.zoom
        val worldSize = 256 * 2.0.pow(clusteredZoom.toDouble())
        val left = items.map { it to worldPoint(it, worldSize) }.toMutableList()
        while (left.isNotEmpty()) {
            val first = left.first().second
            val group = left.filter { hypot(it.second.first - first.first, it.second.second - first.second) < CLUSTER_DISTANCE }
            left.removeAll(group)
            val groupItems = group.map { it.first }
            if (groupItems.size >= minClusterSize) {
                val position = LatLng(groupItems.map { it.itemLatitude }.average(), groupItems.map { it.itemLongitude }.average())
                markers[map.addMarker(MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeClusterIcon(groupItems.size)))
                    .anchor(0.5f, 0.5f))] = groupItems
            } else groupItems.forEach { item ->
                val options = MarkerOptions().position(LatLng(item.itemLatitude, item.itemLongitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeItemIcon(item)))
                markerProvider(options)
                markers[map.addMarker(options)] = listOf(item)
            }
        }
    }

    /**
     * The item's place in Web Mercator dp at a zoom where the world is [worldSize] dp wide.
     */
    private fun worldPoint(item: T, worldSize: Double): Pair<Double, Double> {
        val sinLatitude = sin(item.itemLatitude * PI / 180)
        return (item.itemLongitude + 180) / 360 * worldSize to
                (0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)) * worldSize
    }

    private companion object {
        const val CLUSTER_DISTANCE = 100.0
    }
}
