package pl.norririo.treespot.framework.screen.event.list

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.androidLifecycleListenerDelegate.ParentActivityDelegate
import java.util.Date
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.CustomFilterViewModel
import pl.norririo.treespot.framework.screen.event.detail.EventDetailActivity

@Generated(isImplementedInPlugin = false)
open class EventListFragment : AbstractItemListFragment<SimpleEvent>() {

    open val listener: OnItemsListener by ParentActivityDelegate()

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }

    override val listView: RecyclerView get() = view!!.findViewById(R.id.list)

    override val adapter: ItemAutoNotifyAdapter<SimpleEvent> by lazy { createListAdapter() }

    override val filterViewModel: TreespotFilterViewModel by lazy { ViewModelProviders.of(requireActivity()).get(CustomFilterViewModel::class.java) }

    override val viewModel: EventListViewModel by lazy { ViewModelProviders.of(activity!!).get(EventListViewModel::class.java) }

    /**
     * Events starting from now on, the earliest first; the calendar's picked days replace the
     * start-date filter.
     */
    val baseBuilder = ItemSqlBuilder()
        .withSimple()
        .withDateStart()
        .withDateEnd()
        .filterByStartDate { FilterOption.GT(it, Date().toDefaultString()) }
        .sortByDateStart { SortOption.ASC(it) }

    override var itemSqlBuilder = baseBuilder

    override fun copyWithNewDistance(entity: SimpleEvent, newDistance: String, newNumberDistance: Long): SimpleEvent {
        return entity.copy(
            distance = newDistance,
            numberDistance = newNumberDistance
        )
    }

    private fun createListAdapter(): ItemAutoNotifyAdapter<SimpleEvent> {
        return ItemAutoNotifyAdapter(BaseViewHolderManager { viewGroup ->
            val view = layoutInflater.inflate(R.layout.row_event, viewGroup, false)
            EventViewHolder(view)
        }).apply {
            setOnViewClicked { _, _, simpleItem ->
                context.startWithItemId(simpleItem.id, EventDetailActivity::class.java)
            }
        }
    }

    override fun getPossibleComparators(): List<CollectionComparator<SimpleEvent>> = SimpleEvent.comparators

    override fun onItemsLoaded(items: List<SimpleEvent>) {
        super.onItemsLoaded(items)
        prepareCalendar(items)
    }

    protected open fun prepareCalendar(items: List<SimpleEvent>) {
        listener.onItemsLoaded(items)
    }
}
