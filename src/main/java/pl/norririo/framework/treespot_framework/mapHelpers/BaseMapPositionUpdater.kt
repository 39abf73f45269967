/*
 * Builds map camera updates for points of interest, route segments, navigation endpoints and
 * single positions, filling in the factory methods declared by MapPositionUpdater. Each
 * strategy-driven method returns the update paired with whether to animate it. The animated
 * strategy wins when the list holds both, and the update is null when neither applies. Margins are
 * given in dp and converted through dip before reaching creator, while zoom levels pass through
 * unchanged.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import org.jetbrains.anko.dip

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.getCameraUpdateFromSegments

open class BaseMapPositionUpdater<P : AbstractSimpleItem>(
        strategy: List<MapUpdateStrategy>,
        mapView: ControlledMapView,
        private val segmentUpdateMargin : Float = 60f,
        private val onePoiZoom : Float = 12f,
        private val poiUpdateMargin : Float = 30f,
        private val selectedPoiZoom : Float = 16f,
        private val navigationPointsMargin : Float = 30f) : MapPositionUpdater<P>(strategy, mapView){

    /**
     * Converts dp to pixels with the application-wide context, so
     * BaseTreespotApplication.application must be set before any margin-based update is built.
     */
    fun dip(value : Float) = BaseTreespotApplication.application.dip(value)

    override fun createPoisUpdate(items: List<P>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean> {
        fun invoke(): SafeCameraUpdate? {
            // Deduplicating by position picks the case: three items at the same spot collapse to
            // one entry, so the camera centres there at onePoiZoom instead of fitting bounds.
            val distinctPositionsList = items.distinctBy { it.position }
            return when {
                distinctPositionsList.size == 1 -> distinctPositionsList.first().position?.let { creator.getCameraUpdate(onePoiZoom, it) }
                // The bounds fit uses the original items and drops those without a position;
                // duplicates only repeat points already inside the bounds.
                distinctPositionsList.isNotEmpty() -> creator.getCameraUpdate(dip(poiUpdateMargin), items.mapNotNull { it.position })
                else -> null
            }
        }
        return when {
            strategy.contains(MapUpdateStrategy.POIS_ANIMATED) -> Pair(invoke(), true)
            strategy.contains(MapUpdateStrategy.POIS) -> Pair(invoke(), false)
            else -> Pair(null, false)
        }
    }



    override fun createSegmentsUpdate(segments: List<RouteSegment>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean> {
        // An empty segment list yields no update even when a segment strategy is requested.
        if (segments.isEmpty()) return Pair(null, false)
        fun invoke() = creator.getCameraUpdateFromSegments(dip(segmentUpdateMargin), segments)
        return when {
            strategy.contains(MapUpdateStrategy.SEGMENTS_ANIMATED) -> Pair(invoke(), true)
            strategy.contains(MapUpdateStrategy.SEGMENTS) -> Pair(invoke(), false)
            else -> Pair(null, false)
        }
    }


    override fun createNavigationPointsZoomUpdate(points : Pair<LatLng?, LatLng?>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean>{
        fun invoke(): SafeCameraUpdate? {
            // If one endpoint is missing, the fit covers the other alone; if both are missing, the
            // result is null.
            val notNullPoints = listOfNotNull(points.first, points.second)
            return if (notNullPoints.isNotEmpty())
                creator.getCameraUpdate(dip(navigationPointsMargin), notNullPoints)
            else
                null
        }
        return when {
            strategy.contains(MapUpdateStrategy.NAVIGATION_POINTS_ANIMATED) -> Pair(invoke(), true)
            strategy.contains(MapUpdateStrategy.NAVIGATION_POINTS) -> Pair(invoke(), false)
            else -> Pair(null, false)
        }
    }

    override fun createLatLngsUpdate(latLngs: List<LatLng>, margin: Int): SafeCameraUpdate {
        // The margin is passed as given, with no dip conversion, unlike the other margins here.
        return creator.getCameraUpdate(margin, latLngs)
    }

    override fun createItemZoomUpdate(item : P): SafeCameraUpdate? {
        return item.position?.let { createPositionZoomUpdate(it, -1f) }
    }

    override fun createPositionZoomUpdate(position: LatLng, forcedZoom : Float): SafeCameraUpdate {
        // -1f means no forced zoom. createItemZoomUpdate passes it, so an item is shown at
        // selectedPoiZoom (16 by default), while any other value, such as 14f, is used directly.
        return creator.getCameraUpdate(forcedZoom.takeIf { it != -1f } ?: selectedPoiZoom, position)
    }
}
