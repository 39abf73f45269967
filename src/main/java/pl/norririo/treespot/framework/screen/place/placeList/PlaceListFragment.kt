package pl.norririo.treespot.framework.screen.place.placeList

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.categoryId
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.CustomFilterViewModel
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

@Generated(isImplementedInPlugin = false)
open class PlaceListFragment : AbstractItemListFragment<SimpleItem>() {

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(context)
    }

    override val adapter: MultiViewRecyclerAdapter<SimpleItem> by lazy {
        createListAdapter()
    }

    override val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    override val listView: RecyclerView
        get() = view!!.findViewById(R.id.list)

    override val filterViewModel: TreespotFilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(CustomFilterViewModel::class.java)
    }

    override fun getPossibleComparators(): List<CollectionComparator<SimpleItem>> = SimpleItem.comparators

    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder().withSimple().filterByType {
        FilterOption.EQ(it, ItemType.PLACE)
    }

    private var firstTime = true

    private fun createListAdapter(): MultiViewRecyclerAdapter<SimpleItem> {
        val viewHolderManager = BaseViewHolderManager { parent ->
            val view = layoutInflater.inflate(R.layout.row_place, parent, false)
            return@BaseViewHolderManager PlaceViewHolder(view)
        }

        return ItemAutoNotifyAdapter<SimpleItem>(viewHolderManager).also { adapter ->
            adapter.setOnViewClicked { _, _, item ->
                context.startWithItemId(item.id, ItemDetailActivity::class.java)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        filterViewModel.pickedCollectionSortSubject.onNext(
            listOf(SimpleItem.distanceComparator.createCollectionSortOption())
        )
    }

    override fun onItemsAndLocationLoaded(items: List<SimpleItem>, location: Location) {
        super.onItemsAndLocationLoaded(items, location)
        if (firstTime) {
            currentListTag = ScreenModelTag.SCROLL_TO_TOP
            firstTime = false
        }
        prepareMapButton(items)
        prepareMapClick()
    }

    protected open fun prepareMapClick() {
        activity?.findViewById<View>(R.id.map_button)?.let { mapButton ->
            if (mapButton is FloatingActionButton) {
                mapButton.setOnClickListener {
                    val categoryId = arguments?.categoryId ?: 0
                    val sql =
                        ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, ItemType.PLACE) }.apply {
                            if (categoryId != 0 && categoryId != -1)
                                this.filterByMainCategoryId { FilterOption.EQ(it, categoryId) }
                        }.buildSql()

                    val args = Bundle()
                        .putTask("LOAD_POIS_FROM_RAW_SQL")
                        .putRawSql(sql)
                        .putMapUpdateStrategy(MapUpdateStrategy.POIS)

                    Intent(context, GlobalMapActivity::class.java).apply {
                        putExtras(args)
                        context.startWithDefaultAnimation(this)
                    }
                }
            }
        }


    }

    protected open fun prepareMapButton(items: List<SimpleItem>) {
        val mapButton =
            activity?.findViewById<View>(R.id.map_button) as? FloatingActionButton
        if (items.isNotEmpty()) {
            mapButton?.show()
        } else {
            mapButton?.hide()
        }
    }

    override fun copyWithNewDistance(
        entity: SimpleItem, newDistance: String, newNumberDistance: Long
    ): SimpleItem {
        return entity.copy(distance = newDistance, numberDistance = newNumberDistance)
    }

}
