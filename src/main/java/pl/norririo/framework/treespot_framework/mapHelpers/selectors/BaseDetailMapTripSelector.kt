/*
 * When a selected trip's route segments finish loading, pans the map so they come into view. The
 * base TripSelector handles the segments first. The camera is then moved through the fragment's
 * mapPositionUpdater, and the strategy used applies to that call only.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.LifecycleOwner
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractRouterMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController

open class BaseDetailMapTripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem> constructor(
    open val mapFragment: AbstractRouterMapFragment<T, P>,
    tileController: TileController,
    viewModel: AbstractMapViewModel<T, P>,
    lifecycleOwner: LifecycleOwner,
    mapView: ControlledMapView,
    routerStylist: RouterStylist
) : TripSelector<T, P>(viewModel, lifecycleOwner, tileController, mapView, routerStylist) {

    /**
     * Runs the TripSelector handling first, so the camera moves only after the base class has
     * processed the segments.
     */
    override fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        mapFragment.apply {
            mapView.runOnMap {
                // Passing SEGMENTS_ANIMATED as the only strategy replaces the updater's default
                // list for this move alone.
                mapPositionUpdater.moveToSegments(
                    segments, listOf(
                        MapUpdateStrategy.SEGMENTS_ANIMATED
                    )
                )
            }
        }
    }
}
