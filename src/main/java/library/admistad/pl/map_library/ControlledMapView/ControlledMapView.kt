package library.admistad.pl.map_library.ControlledMapView

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Marker

/**
 * A MapView that keeps work for its map until the map is ready, holds the map paddings side by
 * side, and remembers the marker whose info window ("cloud") was shown last.
 */
class ControlledMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs) {

    private var map: GoogleMap? = null
    private val waiting = mutableListOf<(GoogleMap) -> Unit>()
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    /**
     * The marker whose info window is open, set by whoever opens it.
     */
    var lastCloud: Marker? = null

    init {
        getMapAsync { readyMap ->
            map = readyMap
            waiting.forEach { it(readyMap) }
            waiting.clear()
        }
    }

    /**
     * Runs [action] now when the map is ready, otherwise as soon as it is.
     */
    fun runOnMap(action: (GoogleMap) -> Unit) {
        map?.let(action) ?: waiting.add(action)
    }

    fun setMapPaddingTop(top: Int) {
        paddingTop = top
        applyPaddings()
    }

    fun setMapPaddingRight(right: Int) {
        paddingRight = right
        applyPaddings()
    }

    fun setMapPaddingBottom(bottom: Int) {
        paddingBottom = bottom
        applyPaddings()
    }

    private fun applyPaddings() = runOnMap { it.setPadding(0, paddingTop, paddingRight, paddingBottom) }

    fun removeLastCloud() {
        lastCloud?.hideInfoWindow()
        lastCloud = null
    }
}
