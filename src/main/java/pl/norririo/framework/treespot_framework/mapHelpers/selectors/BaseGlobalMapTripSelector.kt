/*
 * Connects trip selection on the global map to the fragment's trip panel, its height marker and
 * the map camera. The base selector tracks the selected trip and its overlay tile; these overrides
 * run the base step first and then update the panel. When segments load, it subscribes to the
 * user's last location to show distances to the route's start and end. It then frames the segments
 * on the map and, in portrait, opens the panel.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.LifecycleOwner

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import pl.norririo.framework.core.extensions.isPortrait
import pl.norririo.framework.core_treespot_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

open class BaseGlobalMapTripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
        open val globalMapFragment: AbstractGlobalMapFragment<T, P>,
        val compositeDisposable: CompositeDisposable,
        tileController: TileController,
        viewModel: AbstractMapViewModel<T, P>,
        lifecycleOwner: LifecycleOwner,
        mapView: ControlledMapView,
        routerStylist: RouterStylist
) : TripSelector<T, P>(viewModel, lifecycleOwner, tileController, mapView, routerStylist) {


    /**
     * The base call clears the previous cloud and tile and records the id first; trips of any type
     * other than SimpleTrip get no panel binding.
     */
    override fun onSelectedTripLoaded(trip: T) {
        super.onSelectedTripLoaded(trip)
        if (trip is SimpleTrip) {
            globalMapFragment.tripPanel?.bindTrip(trip)
        }
    }

    /**
     * The base call has already added the overlay tile, so the panel and camera here describe a
     * route that is already drawn.
     */
    override fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        with(globalMapFragment) {
            clearHeightMarker()
            tripPanel?.bindSegments(segments)
            // With an empty list there is no start or end point, so no location subscription is
            // made, but the camera move and the panel opening still run.
            if (segments.isNotEmpty()) {
                val firstPoint = segments.first().firstPoint
                val lastPoint = segments.last().lastPoint
                // Each segment load adds one more subscription to the shared composite; this class
                // never disposes it.
                compositeDisposable.add(lastUserLocation
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOrThrow {
                            // Only successful location states update the distances; other states
                            // leave the earlier values on the panel.
                            if (it is LocationState.Success) {
                                // The distance is converted with toLong, which drops any
                                // fractional part, so a value like 152.9 is shown as 152.
                                val distanceToStart = firstPoint.distanceToPoint(it.location.toLatLngAlt())
                                tripPanel?.bindStartPointDistance(distanceToStart.toLong())
                                tripPanel?.bindStartPointPosition(firstPoint)
                                val distanceFromEnd = lastPoint.distanceToPoint(it.location.toLatLngAlt())
                                tripPanel?.bindEndPointDistance(distanceFromEnd.toLong())
                                tripPanel?.bindEndPointPosition(lastPoint)
                            }
                        })
            }
            // This runs even when the list is empty, so the update strategy receives an empty
            // segment list in that case.
            mapPositionUpdater.moveToSegments(segments, listOf(MapUpdateStrategy.SEGMENTS_ANIMATED))
            if (context.isPortrait) {
                tripPanel?.internalOpen()
            }
        }
    }

    /**
     * The height marker is cleared before the base cleanup; the return value is the base's answer
     * about the selected tile.
     */
    override fun unselectLastTrip(): Boolean {
        globalMapFragment.clearHeightMarker()
        return super.unselectLastTrip()
    }
}
