/*
 * Trip map fragment on top of AbstractTripDetailMapFragment: it supplies layouts, activity-scoped
 * view models, the info window adapter and the marker handlers, then reacts to the base class's
 * callbacks. Once the view exists, it builds the trip menu, wires the full screen toggle and
 * re-centres the map on clicked places. It also asks RouterMapTaskFactory to load the trip by the
 * id in its arguments when that task exists. The loaded trip, places and route segments feed the
 * photo gallery, the POI pager, the height profile and the GPX button. The navigator is created
 * lazily and disposed together with the view.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.Marker
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core_treespot_framework.gpx.GpxConverter
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

/**
 * The trip detail map: the trip of the SELECT_TRIP_BY_ID task (its id in the arguments) with its
 * route, start and end, its places as markers whose info window opens the place, the trip menu
 * (places, photos, height profile), full screen, navigation and the export of the route as GPX.
 */
class TripDetailFragment : AbstractTripDetailMapFragment<Trip, SimpleItem>() {

    override val layoutId = R.layout.fragment_trip_detail_map

    /**
     * Taken from the activity, so it survives the view being recreated and is the same instance
     * for anything else that asks the activity for it.
     */
    override val tripViewModel by lazy { ViewModelProviders.of(requireActivity()).get(TripDetailViewModel::class.java) }

    /**
     * The same object as tripViewModel, so map state and trip state come from one view model.
     */
    override val mapViewModel get() = tripViewModel

    /**
     * The activity's ItemListViewModel, exposed through its list base type.
     */
    override val itemViewModel: AbstractItemListViewModel<SimpleItem> by lazy {
        ViewModelProviders.of(requireActivity()).get(ItemListViewModel::class.java)
    }

    override val poiFragment by lazy { PoiFragment() }

    override val navigationDialogViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(BaseNavigationDialogViewModel::class.java)
    }

    override val infoWindowAdapter by lazy { SimpleItemInfoWindowAdapter<SimpleItem>(context) }

    /**
     * Always false, so a marker click is never reported as consumed here.
     */
    override val onMarkerClick: (SimpleItem) -> Boolean = { false }

    /**
     * Goes through itemDetailActivityClass, so changing that field also changes where a place's
     * info window leads.
     */
    override val onInfoWindowClick: (Marker, SimpleItem) -> Unit = { _, item -> context.startWithItemId(item.id, itemDetailActivityClass) }

    override val showStartEndMarkers = true

    override val itemDetailActivityClass: Class<*> = ItemDetailActivity::class.java

    override val partialScreenDrawableId = R.drawable.ic_partial_screen

    override val fullScreenDrawableId = R.drawable.ic_full_screen

    /**
     * One location subscription for the navigations, the last fix replayed to each of them.
     */
    private val userLocation by lazy { observeUserLocation(LOCATION_REQUEST).replay(1).refCount() }

    /**
     * Held as a Lazy rather than only a delegate, so onDestroyView can check isInitialized without
     * building a navigator just to dispose it. It must first be read while the view exists,
     * because the view is cast to ViewGroup.
     */
    private val navigatorLazy = lazy {
        RouterTripDetailNavigator(context, view as ViewGroup, tripViewModel, userLocation, tripViewModel.segmentEmitter)
    }

    /**
     * The first read builds the navigator through navigatorLazy.
     */
    override val tripDetailNavigator by navigatorLazy

    /**
     * Set in onTripLoaded and null until then; the GPX file name falls back to the selected trip
     * id while it is null.
     */
    private var trip: Trip? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs the root view as a ViewGroup to hang the menu on, using the base class's
        // menuRadius.
        tripMenuCreator.create(view as ViewGroup, menuRadius)
        fullScreenButton?.setOnClickListener {
            // take(1) reads one full screen state and pushes its reverse, so each tap flips the
            // state once; the subscription goes into compositeDisposable with the others.
            compositeDisposable.add(tripViewModel.fullScreenRelay.observable.take(1).subscribe { tripViewModel.fullScreenRelay.pushToRelay(it.reverse()) })
        }
        // A place picked in the list or on the map comes to the middle of the map, at the same zoom.
        compositeDisposable.add(tripViewModel.clickedMarkerSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { item ->
            item.position?.let { position -> mapView.runOnMap { mapPositionUpdater.moveToPosition(position, true, it.cameraPosition.zoom) } }
        })
        // The arguments' item id is read only when the task exists; requireArguments throws if the
        // fragment has no arguments.
        if (taskExists(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID)) {
            RouterMapTaskFactory.loadByItemId.first(requireArguments().itemId, this)
        }
    }

    override fun onTripLoaded(trip: Trip) {
        this.trip = trip
        // The trip is stored before its gallery is built, so a later GPX export can be named after
        // it.
        withPhotoGallery(trip.multimediaList)
    }

    override fun onObjectsLoad(objects: List<SimpleItem>, sqlBuilder: ItemSqlBuilder) {
        // The builder is ignored, and every load rebuilds the pager from the given places.
        withPoiPager(objects)
    }

    override fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        // The base implementation runs first, before the points are used here.
        super.onSelectedTripSegmentsLoaded(segments)
        // All segments' points are joined in order and serve both the height profile and the GPX
        // file.
        val points = segments.flatMap { it.currentPoints }
        withHeightProfile(points)
        // The click listener is replaced on every segment load, so the button always exports the
        // latest points; with no view, nothing is wired.
        view?.findViewById<View>(R.id.gpx_button)?.setOnClickListener {
            // The file is named after the trip, or after the selected trip id when no trip has
            // loaded yet.
            val file = GpxConverter.createGpxFromPointsAndSave(points, trip?.name ?: tripSelector.selectedTripId.toString())
            Toast.makeText(context, getString(R.string.gpx_saved, file.path), Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroyView() {
        // The navigator is disposed only if it was built, and before the base class tears the view
        // down.
        if (navigatorLazy.isInitialized()) navigatorLazy.value.dispose()
        super.onDestroyView()
    }

    private companion object {
        /**
         * High accuracy requests, with the normal interval taken from 2L.toMilis() and the fastest
         * interval from 1L.toMilis().
         */
        val LOCATION_REQUEST: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(2L.toMilis())
            .setFastestInterval(1L.toMilis())
    }
}
