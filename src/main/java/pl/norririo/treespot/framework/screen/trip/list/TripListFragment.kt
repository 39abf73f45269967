package pl.norririo.treespot.framework.screen.trip.list

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.CustomFilterViewModel
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailActivity

@Generated(isImplementedInPlugin = false)
open class TripListFragment : AbstractItemListFragment<SimpleTrip>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }

    override val adapter: ItemAutoNotifyAdapter<SimpleTrip> by lazy { createListAdapter() }

    override val filterViewModel: TreespotFilterViewModel by lazy { ViewModelProviders.of(requireActivity()).get(CustomFilterViewModel::class.java) }

    override val viewModel: TripListViewModel by lazy { ViewModelProviders.of(activity ?: throw NullPointerException()).get(TripListViewModel::class.java) }

    override var itemSqlBuilder = ItemSqlBuilder().withSimple().withTripAttributes().withPhotoId()

    private var firstTime = true

    override val listView: RecyclerView get() = requireView().findViewById(R.id.list)

    private fun createListAdapter(): ItemAutoNotifyAdapter<SimpleTrip> {

        val manager = BaseViewHolderManager { group: ViewGroup? ->
            val view = layoutInflater.inflate(R.layout.row_trip, group, false)
            TripViewHolder(view)
        }

        return ItemAutoNotifyAdapter(manager).apply {

            setOnViewClicked { _, _, simpleTrip: SimpleTrip ->
                val context = this@TripListFragment.context
                val bundle = Bundle()
                        .putItemId(simpleTrip.id)
                        .putTask(RouterMapTaskFactory.Tasks.SELECT_TRIP_BY_ID)
                val intent = Intent(context, TripDetailActivity::class.java)
                intent.putExtras(bundle)
                context.startWithDefaultAnimation(intent)
            }

        }
    }

    override fun onItemsAndLocationLoaded(items: List<SimpleTrip>, location: Location) {
        super.onItemsAndLocationLoaded(items, location)

        if (firstTime) {
            currentListTag = ScreenModelTag.SCROLL_TO_TOP
            firstTime = false
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A restored view keeps the sort the user picked.
        if (savedInstanceState == null) filterViewModel.pickedCollectionSortSubject.onNext(listOf(SimpleTrip.distanceComparator.createCollectionSortOption()))
    }

    override fun getPossibleComparators(): List<CollectionComparator<SimpleTrip>> = SimpleTrip.comparators

    // Only the text and numeric distance change, every other field is kept
    override fun copyWithNewDistance(entity: SimpleTrip, newDistance: String, newNumberDistance: Long): SimpleTrip =
            entity.copy(distanceFromUser = newDistance, numberDistanceFromUser = newNumberDistance)

}
