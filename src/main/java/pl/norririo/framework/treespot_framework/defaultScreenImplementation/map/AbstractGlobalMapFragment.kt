package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Poi.PoiCreator
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.click.PositionFinder
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_treespot_framework.sortAndFilter.NewFilterViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.TreespotIconGenerator
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.mapUpdateStrategy
import pl.norririo.framework.treespot_framework.filterAndSort.RouterSegmentFilterer
import pl.norririo.framework.treespot_framework.mapHelpers.BaseMapPositionUpdater
import pl.norririo.framework.treespot_framework.mapHelpers.OfflineTileProvider
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.BaseGlobalMapTripSelector
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.TripSelector
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.router.NewRouterInitializationService
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * The map of the whole region, over the downloaded offline tiles. What it shows comes from the
 * screen's tasks (GlobalMapTaskFactory): points of interest ([P], read by [poiRepository]) as
 * clustered markers, narrowed by the categories picked in the POI filter dialog, and the trips'
 * routes drawn by the router. A tap on a route selects its trip, which [tripPanel] shows with the
 * user's distances to its ends and its height profile; a touch on the profile marks its place on
 * the map. The first back press closes the panel (and unselects the trip).
 */
abstract class AbstractGlobalMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> : AbstractRouterMapFragment<T, P>() {

    abstract val poiRepository: ItemRepository<P>

    abstract val infoWindowAdapter: AbstractClusterInfoAdapter<P>

    abstract fun onInfoWindowClick(item: P)

    /**
     * The activity's: the screen loads the POI filter's categories into it for the dialog.
     */
    open val filterViewModel: TreespotFilterViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(TreespotFilterViewModel::class.java)
    }

    /**
     * The user's locations, the last known one first.
     */
    val lastUserLocation: Observable<LocationState> by lazy {
        observeUserLocation(LOCATION_REQUEST).startWith(LastLocation.lastUserLocation)
    }

    var tripPanel: TripPanel? = null
        private set

    private lateinit var poiCreator: PoiCreator<P>

    private var heightMarker: Marker? = null

    private var routeSegments: List<RouteSegment> = emptyList()

    private var poiSqlBuilder: ItemSqlBuilder? = null

    private var poiFilterOptions: Collection<FilterOption> = emptyList()

    private var poiLoading: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tileController.addTile(TileOverlayOptions().tileProvider(OfflineTileProvider()), OFFLINE_TILES_TAG)
        poiCreator = PoiCreator(mapView, context, infoWindowAdapter, MIN_CLUSTER_SIZE, { false }, { item, _ -> onInfoWindowClick(item) },
            {}, TreespotIconGenerator(context))
        tripPanel = TripPanel(context, view as ViewGroup, { mapPositionUpdater.moveToPosition(it, true) }, ::showHeightMarker,
            { tripSelector.unselectLastTrip() })
        mapView.runOnMap { map ->
            map.setOnMapClickListener { point ->
                // A GPX router's segment is the route of the trip with its id.
                PositionFinder.findClickedSegment(point, routeSegments, map.cameraPosition.zoom).segmentIds.firstOrNull()
                    ?.let { tripSelector.selectTrip(it) }
            }
        }
    }

    override fun createTripSelector(): TripSelector<T, P> =
        BaseGlobalMapTripSelector(this, compositeDisposable, tileController, mapViewModel, viewLifecycleOwner, mapView, routerStylist)

    /**
     * The camera follows the loaded content as the [bundle]'s strategy says, if it has one.
     */
    fun setMapUpdateStrategy(bundle: Bundle?) {
        bundle?.mapUpdateStrategy?.let { mapPositionUpdater = BaseMapPositionUpdater(listOf(it), mapView) }
    }

    /**
     * Shows the points of interest the [builder] selects, narrowed by the POI filter's categories.
     */
    fun showPois(builder: ItemSqlBuilder) {
        poiSqlBuilder = builder
        showPois(poiRepository.loadItems(builder))
    }

    fun loadPois(rawSql: RawSql) = showPois(poiRepository.getAndConvertItems(rawSql).subscribeOn(Schedulers.io()))

    @Suppress("UNCHECKED_CAST")
    fun putPois(items: List<AbstractSimpleItem>) = showPoiItems(items as List<P>)

    /**
     * Draws the routes of the trips [tripRawSql] selects, or of every trip, as the router gives
     * them; [onRoutesShown] follows each drawing.
     */
    fun showRoutes(tripRawSql: RawSql?, onRoutesShown: () -> Unit) {
        val router = BaseTreespotApplication.controlledRouter
        if (!router.isAlive()) NewRouterInitializationService.defaultStart()
        val filterer = RouterSegmentFilterer()
        compositeDisposable.add(filterer.drawIngredientEmitter.observeOn(AndroidSchedulers.mainThread()).subscribe { ingredient ->
            routeSegments = ingredient.segments
            val stylist = if (ingredient is DrawIngredient.Navigation) RouterStylist.ParamStyling(ingredient.colorMap) else RouterStylist.BasicStyling()
            tileController.addTile(TileOverlayOptions().tileProvider(RouterTileProvider(ingredient.segments, stylist)), ROUTES_TAG)
            mapPositionUpdater.moveToSegments(ingredient.segments)
            onMapContentReady()
            onRoutesShown()
        })
        if (tripRawSql == null) router.post { filterer.loadAll(it) } else filterer.filterAndFill(tripRawSql)
    }

    /**
     * From now on the categories picked in the POI filter dialog (the activity's
     * NewFilterViewModel) narrow the points of interest shown.
     */
    fun enablePoiFilter() = ViewModelProviders.of(requireActivity()).get(NewFilterViewModel::class.java)
        .filterResponseData.observe(viewLifecycleOwner, Observer { response ->
            poiSqlBuilder?.let { builder ->
                builder.filterCreator.options.removeAll(poiFilterOptions)
                poiFilterOptions = (response as? NewFilterViewModel.Response.SetFilters)?.filterOptions ?: emptyList()
                poiFilterOptions.forEach { builder.addFilterOption(it) }
                showPois(builder)
            }
        })

    fun clearHeightMarker() {
        heightMarker?.remove()
        heightMarker = null
    }

    private fun showHeightMarker(position: LatLng) = mapView.runOnMap {
        clearHeightMarker()
        heightMarker = it.addMarker(MarkerOptions().position(position))
    }

    /**
     * Shows the [items] once read, unless a later load came first.
     */
    private fun showPois(items: Single<List<P>>) {
        poiLoading?.dispose()
        poiLoading = items.observeOn(AndroidSchedulers.mainThread()).subscribe({ showPoiItems(it) }, { it.printStackTrace() })
            .also { compositeDisposable.add(it) }
    }

    private fun showPoiItems(items: List<P>) {
        poiCreator.runOnClusterManager { it.clearItems() }
        poiCreator.setItems(items)
        mapPositionUpdater.moveToPois(items)
        onMapContentReady()
    }

    override fun onBackPressed(): Boolean {
        val panel = tripPanel?.takeIf { it.isOpen() } ?: return tripSelector.onBackPressed()
        panel.publicClose()
        return true
    }

    private companion object {
        const val OFFLINE_TILES_TAG = "OFFLINE"
        const val ROUTES_TAG = "ROUTES"
        const val MIN_CLUSTER_SIZE = 4
        val LOCATION_REQUEST: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setFastestInterval(5L.toMilis())
            .setInterval(30L.toMilis())
    }
}
