/*
 * Lists points of interest on a trip's detail screen. The generic item list base handles loading
 * and sorting. This class supplies the RecyclerView, a lazily built adapter, a linear layout
 * manager and a query limited to POI items. Both view models come from the activity, so they are
 * shared with other fragments of that activity. A row click passes the item to the trip detail
 * view model.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BasePlaceViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

class PoiFragment: AbstractItemListFragment<SimpleItem>() {

    /**
     * Looked up on each access and asserts the view exists, so it must only be read while the
     * fragment's view is alive.
     */
    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)
    override val adapter by lazy { createListAdapter() }
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }
    override val viewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }

    override var itemSqlBuilder = ItemSqlBuilder().withSimple().filterByType { it.isPoi }

    override fun getPossibleComparators(): List<CollectionComparator<SimpleItem>> = SimpleItem.comparators

    val tripDetailViewModel by lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }

    /**
     * Returns a copy instead of changing the item, so the list gets a new entity carrying both the
     * display text and the numeric distance.
     */
    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem {
        return entity.copy(distance = newDistance, numberDistance = newNumberDistance)
    }

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        val viewHolderManager = BaseViewHolderManager { parent -> BasePlaceViewHolder(layoutInflater.inflate(R.layout.row_place, parent, false)) }
        return ItemAutoNotifyAdapter<SimpleItem>(viewHolderManager).apply {
            // Clicks are published to the activity-scoped TripDetailViewModel.
            setOnViewClicked { _, _, item ->
                tripDetailViewModel.publishClickedMarkerItem(item)
            }
        }
    }
}
