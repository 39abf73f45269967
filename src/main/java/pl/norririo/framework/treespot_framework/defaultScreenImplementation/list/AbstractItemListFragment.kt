/*
 * Builds the shown list in one reactive pipeline set up in onViewCreated. It merges the view
 * model's loaded lists with prepared lists and combines them with location states and picked sort
 * options. Each combination recomputes distances and sorts. Then, on the main thread, it toggles
 * the empty view, calls the hooks, ends a pending filtering state and hands the list with its tag
 * to the adapter. applyFilterOptions swaps the filter options in the builder and reloads, and the
 * filtering flag marks the next shown list as the end of that processing.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationRequest
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparatorManager
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.sortAndFilter.Filterable
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A list of items: the loaded ones (or the ones put in with [putPreparedItems]) with their
 * distance from the user (unless [observeLocation] is off), narrowed by the name searched and the
 * filter panel's options ([applyFilterOptions]) and sorted by the sort options picked in
 * [filterViewModel] from [getPossibleComparators]; [emptyLayoutId] shows when nothing is left.
 * With [enablePlanner] it lists its builder's items itself, again whenever the planner changes.
 */
abstract class AbstractItemListFragment<T : AbstractSimpleItem> : AbstractSimpleItemListFragment<T>(), Filterable {

    /**
     * The list's RecyclerView, given layoutManager and adapter in onViewCreated.
     */
    abstract val listView: RecyclerView

    /**
     * Set on listView in onViewCreated. setListOrientation changes it through this same property.
     */
    abstract val layoutManager: RecyclerView.LayoutManager

    abstract val adapter: MultiViewRecyclerAdapter<T>

    /**
     * The activity's, which the filter panel shares.
     */
    open val filterViewModel: TreespotFilterViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(TreespotFilterViewModel::class.java)
    }

    /**
     * When false, locations is a single Disabled state. Distances are then never recomputed and
     * onItemsAndLocationLoaded never runs.
     */
    open val observeLocation = true

    /**
     * Inflated once into R.id.empty_view_container and visible only while the shown list is empty.
     */
    open val emptyLayoutId = R.layout.empty_list_layout

    /**
     * When true, each planner emission reloads the list with the current itemSqlBuilder.
     */
    open val enablePlanner = false

    /**
     * The tag the next list is shown with (SCROLL_TO_TOP scrolls to its start); it goes back to
     * NONE once used.
     */
    var currentListTag = ScreenModelTag.NONE

    /**
     * A BehaviorSubject keeps the latest list, so items put before onViewCreated subscribes are
     * still shown.
     */
    private val preparedItems = BehaviorSubject.create<List<T>>()

    /**
     * These are the options the last applyFilterOptions added. The next call removes them from the
     * builder, so filters replace each other instead of piling up.
     */
    private var appliedFilterOptions: Collection<FilterOption> = emptyList()

    /**
     * True from applyFilterOptions until the next list is shown.
     */
    private var filtering = false

    /**
     * Picked sort options are matched to these comparators. With the default empty list, nothing
     * matches and items keep their order.
     */
    open fun getPossibleComparators(): List<CollectionComparator<T>> = emptyList()

    /**
     * Receives both the distance text and the distance in metres that calculateDistanceFromUser
     * gives.
     */
    abstract fun copyWithNewDistance(entity: T, newDistance: String, newNumberDistance: Long): T

    /**
     * Called with every list shown.
     */
    open fun onItemsLoaded(items: List<T>) {}

    /**
     * Called with every list shown while the user's location is known, [location] being that
     * location.
     */
    open fun onItemsAndLocationLoaded(items: List<T>, location: Location) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_item_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView.layoutManager = layoutManager
        listView.adapter = adapter
        val emptyView = layoutInflater.inflate(emptyLayoutId, view.findViewById<ViewGroup>(R.id.empty_view_container), false)
        view.findViewById<ViewGroup>(R.id.empty_view_container).addView(emptyView)
        // Only Loaded states pass, so loading or error states leave the shown list as it is.
        val loaded = viewModel.itemsEmitter.filter { it is ListScreenModel.Loaded }.map { it.data }
        val locations = if (observeLocation) observeUserLocation(LOCATION_REQUEST).startWith(LastLocation.lastUserLocation)
        else Observable.just(LocationState.Disabled)
        // combineLatest emits nothing until the merged lists, the locations and the sort options
        // have each emitted once. After that, any new value recomputes the list. Because of the
        // merge, whichever came last, a loaded list or a prepared one, is shown.
        val shown = Observables.combineLatest(
            Observable.merge(loaded, preparedItems), locations, filterViewModel.pickedCollectionSortSubject
        ) { items, location, sortOptions ->
            val located = if (location is LocationState.Success) items.map { item ->
                item.calculateDistanceFromUser(location.location).let { (metres, text) -> copyWithNewDistance(item, text, metres) }
            } else items
            // The location is carried along so the main-thread step can pass it to
            // onItemsAndLocationLoaded.
            sorted(located, sortOptions) to location
        }.observeOn(AndroidSchedulers.mainThread()).map { (items, location) ->
            emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            onItemsLoaded(items)
            if (location is LocationState.Success) onItemsAndLocationLoaded(items, location.location)
            // Processing is reported as finished once per applyFilterOptions, with the first list
            // shown after it.
            if (filtering) {
                filtering = false
                filterViewModel.processingStateEmitter.onNext(false)
            }
            (items to currentListTag).also { currentListTag = ScreenModelTag.NONE }
        }
        // LATEST backpressure drops intermediate lists when the adapter falls behind. The
        // subscription ends with compositeDisposable.
        compositeDisposable.add(adapter.populateList(shown.toFlowable(BackpressureStrategy.LATEST), listView))
        // Reloads with itemSqlBuilder as it is at each planner change.
        if (enablePlanner) compositeDisposable.add(PlannerManager.observePlanner().subscribe { viewModel.loadItems(itemSqlBuilder) })
    }

    private fun sorted(items: List<T>, sortOptions: List<CollectionSortOption>): List<T> {
        val manager = CollectionComparatorManager(getPossibleComparators())
        val comparators = sortOptions.mapNotNull { manager.getByCollectionSortOption(it) }
        // The first comparator that does not return 0 decides the order. Two items equal under the
        // first picked option are ordered by the second, and items equal under all keep their
        // order because sortedWith is stable. Sort options with no matching comparator are dropped
        // by mapNotNull.
        return items.sortedWith(Comparator { a, b -> comparators.asSequence().map { it.comparator(a, b) }.firstOrNull { it != 0 } ?: 0 })
    }

    /**
     * Narrows the list's builder by the filter panel's options (in place of the ones applied
     * before) and loads it.
     */
    override fun applyFilterOptions(filterOptions: Collection<FilterOption>) {
        // Set before loading, so the list the load produces is the one that ends the processing
        // state.
        filtering = true
        filterViewModel.processingStateEmitter.onNext(true)
        loadItems {
            itemSqlBuilder.apply {
                // loadItems calls this provider at once, so the old options are removed before
                // appliedFilterOptions is reassigned. With old {a, b} and new {b, c}, a and b go
                // and b and c are added.
                filterCreator.options.removeAll(appliedFilterOptions)
                filterOptions.forEach { addFilterOption(it) }
            }
        }
        appliedFilterOptions = filterOptions
    }

    /**
     * Shows [items] as they are, without loading.
     */
    fun putPreparedItems(items: List<T>) = preparedItems.onNext(items)

    /**
     * The trip lists' [putPreparedItems].
     */
    @Suppress("UNCHECKED_CAST")
    fun showTrips(trips: List<SimpleTrip>) = putPreparedItems(trips as List<T>)

    /**
     * Only a LinearLayoutManager, including its subclasses, is changed. Any other layout manager
     * is left as it is.
     */
    fun setListOrientation(orientation: Int) {
        (layoutManager as? LinearLayoutManager)?.orientation = orientation
    }

    /**
     * Makes a scrolled list stop with an item at its start (GravityCompat.START) or centre.
     */
    fun setSnapOnList(gravity: Int) {
        // For START, the list scrolls by the target's decorated start minus the start padding,
        // along the axis it scrolls. A target at 120 px with 16 px padding scrolls 104 px. Other
        // gravities keep LinearSnapHelper's centring, and a null result becomes no scroll.
        object : LinearSnapHelper() {
            override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
                if (gravity != GravityCompat.START) return super.calculateDistanceToFinalSnap(layoutManager, targetView) ?: intArrayOf(0, 0)
                val horizontal = layoutManager.canScrollHorizontally()
                val helper = if (horizontal) OrientationHelper.createHorizontalHelper(layoutManager)
                else OrientationHelper.createVerticalHelper(layoutManager)
                val distance = helper.getDecoratedStart(targetView) - helper.startAfterPadding
                return if (horizontal) intArrayOf(distance, 0) else intArrayOf(0, distance)
            }
        }.attachToRecyclerView(listView)
    }

    private companion object {
        /**
         * Requests location updates at balanced-power accuracy, every 30 and at most every 5, as
         * toMilis converts them.
         */
        val LOCATION_REQUEST: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setFastestInterval(5L.toMilis())
            .setInterval(30L.toMilis())
    }
}
