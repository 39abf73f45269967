package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.BaseMapPositionUpdater
import pl.norririo.framework.treespot_framework.mapHelpers.MapPositionUpdater
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.BaseDetailMapTripSelector
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.TripSelector

/**
 * A map screen whose trips the router draws as tile overlays. Its layout ([layoutId]) holds the
 * ControlledMapView map_view, which starts at the application's base camera; the camera then
 * follows what the screen loads through [mapPositionUpdater], and [tripSelector] draws the trip
 * selected in [mapViewModel]. A back press goes to [onBackPressed] first and leaves the screen
 * only when that did not use it.
 */
abstract class AbstractRouterMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> : AbstractPostFragment(),
    OnBackPressedListener {

    abstract val layoutId: Int

    abstract val mapViewModel: AbstractMapViewModel<T, P>

    /**
     * How the camera follows what the screen loads.
     */
    open val mapUpdateStrategy = listOf(MapUpdateStrategy.SEGMENTS)

    /**
     * The selected trip is drawn in the colour and width of the router settings.
     */
    open val routerStylist: RouterStylist by lazy {
        BaseTreespotApplication.settings.databaseSettings.routerSettings.run {
            RouterStylist.OneColorStyling(selectedTripColor, selectedTripWidth)
        }
    }

    lateinit var mapView: ControlledMapView
        private set

    lateinit var mapPositionUpdater: MapPositionUpdater<P>
        protected set

    lateinit var tileController: TileController
        private set

    lateinit var tripSelector: TripSelector<T, P>
        private set

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!onBackPressed()) {
                isEnabled = false
                requireActivity().onBackPressed()
                isEnabled = true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.map_view)
        mapView.onCreate(savedInstanceState)
        if (savedInstanceState == null) mapView.runOnMap { it.safeUpdate(BaseTreespotApplication.defaultCameraUpdate, false) }
        mapPositionUpdater = BaseMapPositionUpdater(mapUpdateStrategy, mapView)
        tileController = TileController(mapView)
        tripSelector = createTripSelector()
        setDefaultMapPaddings(mapView)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    /**
     * The selector of a detail map: it draws the selected trip, fits the camera to it and then
     * hands its segments to [onSelectedTripSegmentsLoaded].
     */
    open fun createTripSelector(): TripSelector<T, P> =
        object : BaseDetailMapTripSelector<T, P>(this@AbstractRouterMapFragment, tileController, mapViewModel, viewLifecycleOwner, mapView, routerStylist) {
            override fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
                super.onSelectedTripSegmentsLoaded(segments)
                this@AbstractRouterMapFragment.onSelectedTripSegmentsLoaded(segments)
            }
        }

    open fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {}

    /**
     * Sets the paddings the map keeps free, once the map view exists; none here.
     */
    open fun setDefaultMapPaddings(mapView: ControlledMapView) {}

    /**
     * Everything the screen puts on the map is there: the map's progress view (map_progress) goes.
     */
    fun onMapContentReady() {
        view?.findViewById<View>(R.id.map_progress)?.visibility = View.GONE
    }

    override fun onBackPressed() = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::mapView.isInitialized) mapView.onSaveInstanceState(outState)
    }
}
