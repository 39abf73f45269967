/*
 * Manages the selected trip on a map, its details, its route segments and one tagged overlay tile.
 * After startObserving, a successful trip from the view model's detail subject clears the previous
 * selection, stores the trip id and requests that trip's segments. When segments load, they are
 * drawn as a RouterTileProvider overlay. unselectLastTrip resets the subject and the tile state.
 * Both subscriptions are disposed when the lifecycle owner is destroyed.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.gms.maps.model.TileOverlayOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

open class TripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
        private val viewModel: AbstractMapViewModel<T, P>,
        lifecycleOwner: LifecycleOwner,
        private val tileController: TileController,
        private val mapView: ControlledMapView,
        var routerStylist: RouterStylist
) : OnBackPressedListener, LifecycleObserver {

    private var tripDisposable: Disposable? = null
    private var segmentDisposable: Disposable? = null

    /**
     * Zero means that no trip is selected; unselectLastTrip resets it to zero.
     */
    var selectedTripId: Int = 0


    /**
     * This registration is what makes release run on ON_DESTROY.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * selectTrip(trip) has an effect only after this call, because it works through the
     * subscription made here. Each call disposes the earlier subscriptions first, so calling it
     * twice does not handle events twice.
     */
    fun startObserving() {
        observeTripDetail()
        observeTripSegments()
    }

    /**
     * This path skips the view model, so no segment request is made; the given segments are drawn
     * directly.
     */
    open fun selectTrip(trip: T, segments: List<RouteSegment>) {
        onSelectedTripLoaded(trip)
        onSelectedTripSegmentsLoaded(segments)
    }

    protected open fun onSelectedTripLoaded(trip: T) {
        mapView.removeLastCloud()
        removeSelectedTile()
        selectedTripId = trip.id
    }

    protected open fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        // The provider renders the given segments using the current routerStylist. A stylist set
        // later applies only to the next overlay.
        val routerTileOverlay = TileOverlayOptions().tileProvider(RouterTileProvider(segments, routerStylist))
        tileController.addTile(routerTileOverlay, TripSelector.SELECTED_TILE_TAG)
    }

    /**
     * A progress state is posted before the load request is made.
     */
    open fun selectTrip(id: Int) {
        viewModel.putListScreenModel(ListScreenModel.InProgress())
        viewModel.loadTripById(id)
    }

    /**
     * Routing the trip through the subject lets observeTripDetail handle it. That handler also
     * requests the trip's segments.
     */
    open fun selectTrip(trip: T) {
        viewModel.tripDetailSubject.onNext(ResponseModel.Success(trip))
    }

    /**
     * Posting InProgress is ignored by observeTripDetail, because it reacts only to Success. The
     * returned boolean also serves as the back-press result.
     */
    open fun unselectLastTrip(): Boolean {
        viewModel.tripDetailSubject.onNext(ResponseModel.InProgress())
        mapView.removeLastCloud()
        selectedTripId = 0
        return removeSelectedTile()
    }


    /**
     * The segment subject is reset to InProgress before the tagged overlay is removed.
     */
    private fun removeSelectedTile(): Boolean {
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        return tileController.removeTile(TripSelector.SELECTED_TILE_TAG)
    }

    override fun onBackPressed() = unselectLastTrip()

    private fun loadSegmentsByTripId(itemId: Int) {
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        viewModel.loadSegmentsByTripId(itemId)
    }

    /**
     * Disposing first keeps at most one detail subscription alive.
     */
    private fun observeTripDetail() {
        tripDisposable?.dispose()
        tripDisposable = viewModel.tripDetailSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    if (model is ResponseModel.Success) {
                        onSelectedTripLoaded(model.data)
                        loadSegmentsByTripId(model.data.id)
                    }
                }
    }

    private fun observeTripSegments() {
        segmentDisposable?.dispose()
        segmentDisposable = viewModel.segmentEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow {
                    if (it is ListScreenModel.Loaded) {
                        // Only Loaded states draw an overlay; any other state is ignored.
                        onSelectedTripSegmentsLoaded(it.data)
                    }
                }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // Only the subscriptions are disposed; the overlay tile and selectedTripId are left
        // unchanged.
        tripDisposable?.dispose()
        segmentDisposable?.dispose()
    }

    companion object {

        /**
         * Every selected overlay uses this one tag, so removal targets the selection regardless of
         * which trip it belongs to.
         */
        private const val SELECTED_TILE_TAG = "SELECTED"
    }

}
