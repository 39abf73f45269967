package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog

import android.os.Bundle
import android.view.View
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractCategoryViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.BundleKeys
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.photopager.ItemBuilder
import pl.norririo.library.photopager.ItemPager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A category screen: the categories the subclass loads through [categoryViewModel] (top ones
 * unless its [categorySqlBuilder] says otherwise) in its R.id.category_list, and a pager of the
 * recommended items [loadRecommendedItems] loads from [itemSqlBuilder], each page made by
 * [fragmentCreator]. The subclass starts observing in onStart; observing stops in onStop.
 */
abstract class AbstractCategoryListFragment : ArgumentProcessorFragment() {

    abstract val fragmentCreator: () -> AbstractPostFragment

    abstract val categoryViewModel: AbstractCategoryViewModel

    abstract val loadRecommendedItems: (ItemSqlBuilder) -> Unit

    val itemSqlBuilder = ItemSqlBuilder().filterByRecommended { FilterOption.EQ(it, 1) }

    val categorySqlBuilder = CategorySqlBuilder().withName().filterByParentId { FilterOption.ISNULL(it) }

    private val startedDisposable = CompositeDisposable()

    /**
     * Shows every loaded category list in [adapter].
     */
    fun observeCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        val lists = categoryViewModel.listEmitter.filter { it is ListScreenModel.Loaded }.map { it.data to ScreenModelTag.NONE }
        startedDisposable.add(adapter.populateList(lists.toFlowable(BackpressureStrategy.LATEST), requireView().findViewById(R.id.category_list)))
    }

    /**
     * Pages through every loaded list of recommended items in an ItemPager put into
     * [pagerContainerId] (hidden while the list is empty); a tap on a page gives its item's id to
     * [onItemClick].
     */
    fun observeRecommendedItems(emitter: Observable<ListScreenModel<AbstractSimpleItem>>, pagerContainerId: Int, onItemClick: (Int) -> Unit) {
        startedDisposable.add(emitter.filter { it is ListScreenModel.Loaded }.observeOn(AndroidSchedulers.mainThread()).subscribe { model ->
            requireView().findViewById<View>(pagerContainerId).visibility = if (model.data.isEmpty()) View.GONE else View.VISIBLE
            val pager = childFragmentManager.findFragmentById(pagerContainerId) as? ItemPager
                ?: ItemBuilder().setScrollable(true, 5000L).build().also {
                    childFragmentManager.beginTransaction().replace(pagerContainerId, it).commitNow()
                }
            pager.setOnItemClickWithId { _, id -> onItemClick(id) }
            loadPagerItems(pager, model.data.toMutableList())
            onRecommendedItemsLoaded(model.data)
        })
    }

    /**
     * A page per item, the item put under "item" in the page's arguments.
     */
    open fun loadPagerItems(itemPager: ItemPager, data: MutableList<AbstractSimpleItem>) {
        itemPager.load(data.map { it.id }) { id ->
            fragmentCreator().apply { arguments = Bundle().apply { putParcelable(BundleKeys.ITEM, data.first { it.id == id }) } }
        }
    }

    /**
     * Called with every list of recommended items, once the pager shows it.
     */
    open fun onRecommendedItemsLoaded(data: List<AbstractSimpleItem>) {}

    override fun onStop() {
        startedDisposable.clear()
        super.onStop()
    }
}
