/*
 * Shows a trip on a map and wires the trip's related content to a menu of buttons. Once the view
 * model emits a loaded trip, the fragment loads the places connected to it and clusters them as
 * markers. When the selected segments load, it adds tinted start and end markers and stores the
 * handler that starts navigation. The menu's POI, photo and chart buttons open the pager, the
 * gallery and the height profile. Subscriptions to the view model's full-screen, panel offset and
 * panel height streams switch the button image, open or close the menu and set the map's bottom
 * padding, and all of them are held in compositeDisposable.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.HeightProfile.ChartLatLngAlt
import library.admistad.pl.map_library.Poi.PoiCreator

import org.jetbrains.anko.dip

import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractRouterMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.router.NewRouterInitializationService
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.framework.treespot_framework.view.closable.ManageableHeightProfile
import pl.norririo.framework.treespot_framework.view.closable.ManageableListPager
import pl.norririo.framework.treespot_framework.view.closable.ManageableView
import pl.norririo.library.state.ResponseModel

/**
 * T and P go to AbstractRouterMapFragment as they stand. P is the type of the places that are
 * loaded by itemViewModel, drawn as clustered markers and shown in the POI pager.
 */
abstract class AbstractTripDetailMapFragment<T: AbstractSimpleItem, P: AbstractSimpleItem> : AbstractRouterMapFragment<T, P>() {
    abstract val tripDetailNavigator: TripNavigator

    abstract val tripViewModel: AbstractTripDetailViewModel<P>

    abstract val itemViewModel: AbstractItemListViewModel<P>

    abstract val poiFragment: AbstractItemListFragment<P>

    /**
     * Set by the POI and chart click listeners, so only the view opened last is tracked.
     * onBackPressed closes it first while it is still open.
     */
    protected var currentOpenView: ManageableView? = null

    /**
     * Stays null until onSelectedTripSegmentsLoaded runs, so a navigation type picked before the
     * segments arrive does nothing. Each load of segments replaces it, so navigation uses the
     * latest segment list.
     */
    private var onNavigationTypePicked: ((TripNavigationType) -> Unit)? = null

    abstract val navigationDialogViewModel: BaseNavigationDialogViewModel

    abstract val infoWindowAdapter: AbstractClusterInfoAdapter<P>

    abstract val onMarkerClick: (P) -> Boolean

    abstract val onInfoWindowClick: (Marker, P) -> Unit

    abstract val showStartEndMarkers: Boolean

    abstract val itemDetailActivityClass: Class<*>

    open val menuRadius = 80

    /**
     * Created on the first showMarkers call that has items. Later calls reuse it after clearing
     * its items.
     */
    var poiCreator: PoiCreator<P>? = null

    open val navigationDialog: BaseNavigationDialog = BaseNavigationDialog()

    /**
     * With the default 0, setFullScreen leaves the full-screen button image as it is. The same
     * holds for fullScreenDrawableId.
     */
    open val partialScreenDrawableId = 0

    open val fullScreenDrawableId = 0

    open fun onTripLoaded(trip: Trip){

    }

    open fun onObjectsLoad(objects: List<P>, sqlBuilder: ItemSqlBuilder){

    }

    /**
     * Receives each type emitted by navigationDialogViewModel. Overrides that skip super never
     * reach the handler stored by onSelectedTripSegmentsLoaded.
     */
    open fun onNavigationTypeChanged(navigationType: TripNavigationType){
        onNavigationTypePicked?.invoke(navigationType)
    }

    /**
     * Only photos with the normal role are passed as ids, but the index i is stored unchanged. The
     * gallery therefore reads i against the filtered id list, not against the list given here.
     */
    open val onGalleryClick: (List<Multimedia>, Int) -> Unit = {
        list: List<Multimedia>, i: Int ->
        val bundle = Bundle()
        bundle.putIds(
            list.filter {
                it.isPhoto && it.isNormalRole
            }.map { it.id }
        )
        bundle.putIndex(i)
        context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
    }

    /**
     * Built on first access from the fragment's context. The same instance collects the click
     * listeners and active flags set by withPoiPager, withPhotoGallery and withHeightProfile, and
     * it is the one the full-screen subscription opens and closes.
     */
    protected open val tripMenuCreator by lazy {
        TripMenuCreator(
            context
        )
    }

    /**
     * Restarts the router service when the application's controlled router is not alive, before
     * any map or route work begins.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("ROUTER CHECKING")
        if(!BaseTreespotApplication.controlledRouter.isAlive()) {
            println("NOT ALIVE")
            NewRouterInitializationService.defaultStart()
        }
    }

    /**
     * Looked up from the current view on each access. It yields null before the view exists or
     * when the view with that id is not an ImageButton.
     */
    protected val fullScreenButton: ImageButton?
        get() = view?.findViewById<View>(R.id.full_screen_button) as? ImageButton

    protected val navigationButton: ImageButton?
        get() = view?.findViewById<View>(R.id.navigation_button) as? ImageButton

    /**
     * The stored handler closes the trip menu without animation and navigates with the segments
     * captured here.
     */
    open override fun onSelectedTripSegmentsLoaded(segments: List<RouteSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)

        onNavigationTypePicked = {
            tripMenuCreator.menu?.close(false)
            tripDetailNavigator.navigateByType(
                it,
                segments
            )
        }

        // The start marker is placed at the first point of the first segment and the end marker at
        // the last point of the last segment. Anchor 0.5, 0.5 centres each icon on its position,
        // and every call adds a new pair of markers.
        if(showStartEndMarkers && segments.isNotEmpty()){
            mapView.runOnMap{
                val startOptions = MarkerOptions()
                startOptions.position(segments.first().firstPoint.latLong)
                startOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarker(true, R.drawable.marker_start)))
                startOptions.anchor(0.5f, 0.5f)
                it.addMarker(startOptions)

                val endOptions = MarkerOptions()
                endOptions.position(segments.last().lastPoint.latLong)
                endOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarker(false, R.drawable.marker_end)))
                endOptions.anchor(0.5f, 0.5f)
                it.addMarker(endOptions)
            }
        }
    }

    /**
     * Combines the panel offset with the panel height and pads the map bottom by their product, so
     * the visible map area tracks how far the panel is open.
     */
    open fun prepareMapBottomPadding(view: View){
        val paddingUpdate = Observables.combineLatest(
            tripViewModel.panelOffsetSubject,
            tripViewModel.panelHeightSubject
        )
            .map { it.first.toFloat() to it.second.toFloat() }
        // The distinctUntilChanged comparator and the subscriber both capture this one mutable
        // value.
        var currentAnimationOffset = 0f
        // The comparator tests each new pair against the offset last applied, not against the
        // previous emission. A pair whose offset equals the current padding offset is dropped even
        // if the height changed. The 50 ms debounce keeps only the last pair of a burst, such as
        // one produced during a panel animation; the map is then padded on the main thread.
        compositeDisposable.add(paddingUpdate
            .distinctUntilChanged { _, current -> current.first == currentAnimationOffset }
            .debounce(50, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                println("Offset ${it.first} height ${it.second}")
                currentAnimationOffset = it.first
                // Example: an offset of 0.5 with a height of 600 gives 300 px of padding. The
                // camera then moves to the last position update so that it takes the new padding
                // into account.
                val paddingBottom = (it.second * currentAnimationOffset).toInt()
                mapView.setMapPaddingBottom(paddingBottom)
                mapPositionUpdater.moveToLastUpdate(true)
            })
    }

    /**
     * Decodes the resource and makes two mutable ARGB_8888 copies. One is the canvas target. The
     * other is drawn over it through a SRC_IN filter, so its opaque pixels take the selected trip
     * colour. For the start marker, the mask is drawn first, unscaled at 0,0, under the tinted
     * icon.
     */
    private fun createMarker(first: Boolean, res: Int): Bitmap {
        val bm = BitmapFactory.decodeResource(context.resources, res)
        val baseBitmap = bm.copy(Bitmap.Config.ARGB_8888, true)
        val icon = bm.copy(Bitmap.Config.ARGB_8888, true)
        val mask = BitmapFactory.decodeResource(context.resources, R.drawable.marker_start_mask)
        val paint = android.graphics.Paint()
        paint.colorFilter = PorterDuffColorFilter(BaseTreespotApplication.settings.databaseSettings.routerSettings.selectedTripColor, PorterDuff.Mode.SRC_IN)
        val canvas = Canvas(baseBitmap)
        if(first) {
            canvas.drawBitmap(mask, 0f, 0f, null)
        }
        canvas.drawBitmap(icon, 0f, 0f, paint)
        return baseBitmap
    }

    /**
     * The pager is always created and attached to the fragment's root view, which must be a
     * ViewGroup. It is hidden while the full-screen state is not OPEN_NORMAL, and its close
     * callback reopens the menu. With empty data, the POI button is marked inactive and
     * poiFragment is never attached.
     */
    open fun withPoiPager(data: List<P>, params: ViewGroup.LayoutParams? = null): ManageableListPager {
        val active = data.isNotEmpty()
        val pager = ManageableListPager.createDefault(
            context,
            view as ViewGroup,
            params,
            tripViewModel.fullScreenRelay.observable.map { it != FullScreenState.OPEN_NORMAL },
            { tripMenuCreator.menu?.open(false) }
        )
        tripMenuCreator
            .setClickListener("POI_BUTTON") {
                // active was captured when the pager was built, so a click on a pager built from
                // an empty list opens nothing.
                if (active) {
                    currentOpenView = pager
                    pager.internalOpen()
                    tripMenuCreator.menu?.close(true)
                }
            }
        tripMenuCreator
            .setActive("POI_BUTTON", active)
        if(active){
            pager.setFragment(poiFragment, childFragmentManager)
        }
        return pager
    }

    open fun withPhotoGallery(multimediaList: List<Multimedia>){
        val active = multimediaList.isNotEmpty()
        tripMenuCreator.setClickListener("PHOTO_BUTTON")
        {
            onGalleryClick(multimediaList, 0)
        }
        tripMenuCreator.setActive("PHOTO_BUTTON", active)
    }

    open fun withHeightProfile(points: List<RoutePoint>, params: ViewGroup.LayoutParams? = null): ManageableHeightProfile {
        // The chart button is active when at least one point has a non-zero altitude. For example,
        // points whose altitudes are all 0.0 leave it inactive, although the chart data is still
        // filled in.
        val active = points.any { it.altitude != 0.0 }
        val heightProfile = ManageableHeightProfile.createDefault(
            context,
            view as ViewGroup,
            tripViewModel.fullScreenRelay.observable.map { it != FullScreenState.OPEN_NORMAL },
            { tripMenuCreator.menu?.open(false) },
            params
        )
        // Each RoutePoint becomes one chart point with its latitude, longitude and altitude, kept
        // in the same order.
        heightProfile.heightProfile.chartData =
            ArrayList(points.map {
                ChartLatLngAlt(
                    it.latitude,
                    it.longitude,
                    it.altitude
                )
            })
        tripMenuCreator.setClickListener("CHART_BUTTON")
        {
            currentOpenView = heightProfile
            heightProfile.internalOpen()
            tripMenuCreator.menu?.close(true)
        }
        tripMenuCreator.setActive("CHART_BUTTON", active)
        return heightProfile
    }

    /**
     * After the base defaults, adds 8 dp of top padding and 18 dp of right padding, converted to
     * pixels for the activity's density.
     */
    override fun setDefaultMapPaddings(mapView: ControlledMapView){
        super.setDefaultMapPaddings(mapView)
        mapView.setMapPaddingTop(requireActivity().dip(8))
        mapView.setMapPaddingRight(requireActivity().dip(18))
    }

    /**
     * Bottom padding depends on measured panel sizes, so its stream is set up only after
     * measurement instead of in onViewCreated.
     */
    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)
        prepareMapBottomPadding(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two subscriptions read the same relay. One swaps the button image and the other opens
        // the menu in OPEN_NORMAL and closes it otherwise. distinctUntilChanged keeps a repeated
        // state from triggering either one again.
        val fullScreenSubscription = tripViewModel.fullScreenRelay.observable
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = { setFullScreen(it != FullScreenState.OPEN_NORMAL) }
            )
        val menuSubscription = tripViewModel.fullScreenRelay.observable
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = {
                    tripMenuCreator?.menu?.let { menu ->
                        if(it == FullScreenState.OPEN_NORMAL){
                            // The menu is opened only when it is not open already, so an open menu
                            // is not animated a second time.
                            if(!menu.isOpen()) menu.open(true)
                        } else {
                            menu.close(true)
                        }
                    }
                }
            )
        compositeDisposable.add(fullScreenSubscription)
        compositeDisposable.add(menuSubscription)

        compositeDisposable.add(
            tripViewModel.itemEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only Success responses are handled; other response states are ignored. The
                    // trip's id selects the places to load.
                    if(it is ResponseModel.Success) {
                        onTripLoaded(it.data)
                        loadConnectedItems(it.data.id)
                    }
                }
        )

        // The dialog only collects the choice. The picked type comes back through navigationRelay
        // below.
        navigationButton?.setOnClickListener {
            navigationDialog?.show(childFragmentManager, "TAG")
        }
        compositeDisposable.add(
            navigationDialogViewModel.navigationRelay.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onNavigationTypeChanged(it)
                }, { it.printStackTrace() })
        )
    }

    /**
     * Reacts only to the Loaded state. onObjectsLoad is called even for an empty list.
     * onMarkersLoaded runs directly for an empty list and otherwise after showMarkers has set the
     * items.
     */
    private fun loadConnectedItems(tripId: Int) {
        val sqlBuilder = ConnectedItem.PlacesOnTrip().getSqlBuilder(tripId)
        compositeDisposable.add(itemViewModel.loadItems(sqlBuilder)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listScreenModel ->
                if(listScreenModel is ListScreenModel.Loaded){
                    onObjectsLoad(listScreenModel.data, sqlBuilder)
                    if(listScreenModel.data.isNotEmpty()){
                        showMarkers(listScreenModel.data)
                    } else {
                        onMarkersLoaded()
                    }
                }
        })
    }

    /**
     * A new icon generator is styled through configureIconStyle on every call, but it reaches
     * PoiCreator only when one is created, so later calls keep the first creator's generator. A
     * marker click first publishes the item to tripViewModel and then returns onMarkerClick's
     * result.
     */
    private fun showMarkers(items: List<P>){
        val iconGenerator = TreespotIconGenerator<P>(context)
        iconGenerator.setIconStyle(configureIconStyle(IconStyle.Builder(context)).build())
        poiCreator?.runOnClusterManager { it.clearItems() }
        if(poiCreator == null) {
            poiCreator = PoiCreator(
                mapView,
                context,
                infoWindowAdapter,
                4,
                markerClickListener = {
                    tripViewModel.publishClickedMarkerItem(it)
                    onMarkerClick(it)
                },
                infoWindowClickListener = {
                     item, marker ->
                    onInfoWindowClick(marker, item)
                },
                markerProvider = { },
                iconGenerator = iconGenerator

            )
        }
        // Because the old items were cleared above, a repeated load replaces the markers instead
        // of adding to them.
        poiCreator?.setItems(items)
        onMarkersLoaded()
    }

    internal fun setFullScreen(isFullScreen: Boolean){
        // Each branch sets the image only when the id it applies is non-zero. With both ids left at
        // the default 0, the button image is never changed.
        when {
            (isFullScreen && partialScreenDrawableId != 0) -> fullScreenButton?.setImageResource(partialScreenDrawableId)
            (!isFullScreen && fullScreenDrawableId != 0) -> fullScreenButton?.setImageResource(fullScreenDrawableId)
        }
    }

    /**
     * Overrides must call super or otherwise call onMapContentReady, or the map content is never
     * reported as ready.
     */
    open fun onMarkersLoaded(){
        onMapContentReady()
    }

    /**
     * Handles back in priority order: it closes an open pager or profile first, then stops an
     * active navigation, and only then returns false so the host handles the press.
     */
    public override fun onBackPressed(): Boolean {
        var handled = true

        if(currentOpenView != null && currentOpenView!!.isOpen()){
            currentOpenView!!.publicClose()
        } else if(tripDetailNavigator.isNavigating()){
            tripDetailNavigator.stopNavigation()
        } else {
            handled = false
        }
        return handled
    }

    /**
     * Hook for subclasses to change the marker icon style. It returns the builder unchanged by
     * default and runs on each showMarkers call.
     */
    open fun configureIconStyle(iconStyle: IconStyle.Builder): IconStyle.Builder {
        return iconStyle
    }
}
