/*
 * Runs in-app and external navigation for a trip detail screen, picking a path by
 * TripNavigationType. ON_TRIP_BY_ROUTER passes the points of the given segments and the user's
 * location stream to a NavigationManager, then writes each emitted message into the navigation
 * views inside mainView. TO_START_BY_ROUTER waits for a successful location and the first loaded
 * segment, builds a two-point segment from the user to that segment's first point, and calls
 * navigateByType again as ON_TRIP_BY_ROUTER. TO_START_BY_GOOGLE pairs the view model's loaded trip
 * with the user's location and hands both to Google Maps. All subscriptions go into one
 * CompositeDisposable, which dispose clears.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo

import kotlin.Pair

import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.Route
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.TripNavigator
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.library.state.ResponseModel
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core_framework.router.navigation.NavigationManager
import pl.norririo.treespot.extensions_rx.onMainThread
import pl.norririo.treespot.extensions_rx.subscribeOrThrow
import pl.norririo.treespot.framework.R

/**
 * mainView must contain the navigation, navigation_distance, navigation_speed and navigation_info
 * views, because they are looked up by id on each message. The location stream is shared by all
 * three navigation types.
 */
class RouterTripDetailNavigator(private val context: Context,
                                private val mainView: ViewGroup,
                                private val tripDetailViewModel: AbstractTripDetailViewModel<*>,
                                private val userLocationStream: Observable<LocationState>,
                                private val segmentEmitter: Observable<out ListScreenModel<RouteSegment>>): TripNavigator, Disposable {

    /**
     * Collects the subscriptions from every navigateByType call. clear disposes them but keeps the
     * container usable, so navigation can be started again after dispose.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Owns the route-following state that isNavigating reports and stopNavigation ends.
     */
    private val navigationManager = NavigationManager(context = context)


    /**
     * segments is read only for ON_TRIP_BY_ROUTER. The other types take their data from the
     * constructor's streams and the view model.
     */
    override fun navigateByType(navigationType: TripNavigationType, segments: List<RouteSegment>) {

        // combineLatest emits only after both sources have emitted. The segment side emits the
        // first segment of the first Loaded list; takeUntil completes it right after that item. An
        // empty list emits nothing, so no pair is ever produced. The stream is cold and is only
        // subscribed for TO_START_BY_ROUTER.
        val locationRouteSegmentPairEmitter = Observable.combineLatest(userLocationStream,
        segmentEmitter.takeUntil { it is ListScreenModel.Loaded }.flatMap {segmentScreenModel ->
            (segmentScreenModel as? ListScreenModel.Loaded)?.let { loadedSegmentScreenModel ->
                if(loadedSegmentScreenModel.data.isNotEmpty()) Observable.just(loadedSegmentScreenModel.data.first()) else Observable.empty()
            } ?: Observable.empty()

        }, BiFunction<LocationState, RouteSegment, Pair<LocationState, RouteSegment>> { locationState, routeSegment ->
            locationState to routeSegment })
        when (navigationType) {
            TripNavigationType.ON_TRIP_BY_ROUTER -> {
                // The panel is made visible here, and nothing in this class hides it again.
                mainView.findViewById<View>(R.id.navigation).visibility = View.VISIBLE
                // The segments' points are joined in order into one route. For example, segments
                // with 3 and 2 points give a 5-point route.
                navigationManager.startNavigation(Navigation(Route(segments.flatMap { segment -> segment.currentPoints})), userLocationStream)
                        .onMainThread()
                        .subscribeOrThrow {navigationMessage ->
                            mainView.findViewById<TextView>(R.id.navigation_distance).text = navigationMessage.currentDistance.toDistanceStringFormat()
                            // The speed value is printed as is, with a km/h suffix and no
                            // distance-style formatting.
                            mainView.findViewById<TextView>(R.id.navigation_speed).text = "${navigationMessage.currentSpeed} km/h"
                            mainView.findViewById<TextView>(R.id.navigation_info).text = navigationMessage.statusText
                        }
                        .addTo(compositeDisposable)
            }
            TripNavigationType.TO_START_BY_ROUTER -> {
                // The first Success location gives the way from there to the trip's first point,
                // which is then followed like a trip. Non-Success location states are ignored.
                compositeDisposable.add(locationRouteSegmentPairEmitter
                        .filter { it.first is LocationState.Success }
                        .take(1)
                        .subscribe({(userLoc, firstRouteSegment) ->
                            val location = (userLoc as LocationState.Success).location
                            // The synthetic segment has id 0 and exactly two points: the user's
                            // position and the first point of the first loaded segment. The
                            // recursive call adds a new subscription, while this one completes
                            // because of take(1).
                            navigateByType(TripNavigationType.ON_TRIP_BY_ROUTER, listOf(RouteSegment(id = 0).apply {
                                points = listOf(RoutePoint(location.latitude, location.longitude, id = 0), firstRouteSegment.firstPoint)
                            }))
                        }, { throwable -> throwable.printStackTrace() }))
            }
            TripNavigationType.TO_START_BY_GOOGLE -> {
                println("To start by google")
                // Non-Success item states are dropped. The cast assumes the loaded data is a Trip.
                val successItemEmitter = tripDetailViewModel.itemEmitter.flatMap { itemScreenModel ->
                    (itemScreenModel as? ResponseModel.Success)?.let { loadedItemScreenModel ->
                        Observable.just(loadedItemScreenModel.data as Trip)
                    } ?: Observable.empty()
                }
                // take(1) keeps only the first trip and location pair. If that location is not
                // Success, no navigation is launched, and the completed stream is not retried.
                Observable.combineLatest(
                        successItemEmitter,
                        userLocationStream,
                        BiFunction<Trip, LocationState, Pair<Trip, LocationState>> { trip, locationState -> trip to locationState })
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(1)
                        .subscribe { tripLocationPair ->
                            if(tripLocationPair.second is LocationState.Success) {
                                // The start point is the user's current position. The destination
                                // is the trip's position, or LatLng(0.0, 0.0) when the trip has
                                // none.
                                context.startGoogleMapNavigation(LatLng((tripLocationPair.second as LocationState.Success).location.latitude, (tripLocationPair.second as LocationState.Success).location.longitude), (tripLocationPair.first.position ?: LatLng(0.0, 0.0)))
                            }
                        }.addTo(compositeDisposable) }
            else -> Unit
        }
    }

    /**
     * Only delegates to the manager. It says nothing about the subscriptions held in
     * compositeDisposable.
     */
    override fun isNavigating() = navigationManager.isNavigating()

    /**
     * Ends the manager's navigation but leaves the message subscription and the visible panel in
     * place. dispose is what releases the subscriptions.
     */
    override fun stopNavigation() {
        navigationManager.stopNavigation()
    }

    override fun isDisposed() = compositeDisposable.isDisposed

    /**
     * Disposes every subscription added so far, including those that are still waiting for
     * location or segment data.
     */
    override fun dispose() {
        compositeDisposable.clear()
    }
}
