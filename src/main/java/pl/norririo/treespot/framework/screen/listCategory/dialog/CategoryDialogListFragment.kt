package pl.norririo.treespot.framework.screen.listCategory.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wasabeef.recyclerview.animators.LandingAnimator
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.AbstractCategoryListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.photopager.ItemPager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework.screen.place.recommended.RecommendedPlaceFragment
import pl.norririo.treespot.framework.screen.place.recommended.RecommendedTripFragment
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework.screen.trip.list.TripListActivity

@Generated(isImplementedInPlugin = false)
class CategoryDialogListFragment : AbstractCategoryListFragment() {
    private val viewHolderManager by lazy { CategoryListViewHolderManager(requireContext()) }
    private val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }
    override val layoutId = R.layout.activity_category_list
    private val listAdapter by lazy {
        AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>(
            viewHolderManager
        )
    }
    override val fragmentCreator: () -> AbstractPostFragment = {
        if (arguments!!.getCategoryType() == CategoryType.PLACE) {
            RecommendedPlaceFragment()
        } else {
            RecommendedTripFragment()
        }
    }
    override val categoryViewModel by lazy { ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java) }

    override val loadRecommendedItems: (ItemSqlBuilder) -> Unit = { sqlBuilder: ItemSqlBuilder ->
        itemViewModel.loadItems(sqlBuilder, true)
    }

    override fun onStart() {
        super.onStart()
        observeCategoryList(listAdapter)
        observeRecommendedItems(
            itemViewModel.listEmitter,
            R.id.recommended_items_pager
        )
        {
            startWithItemId(context, it, ItemDetailActivity::class.java)
        }
    }

    override fun loadPagerItems(
        itemPager: ItemPager,
        data: MutableList<AbstractSimpleItem>
    ) {
        itemPager.load(data.map { it.id }) {
            Bundle()
                .apply { data.find { item -> item.id == it }?.let { item -> putParcelable("item", item) } }
                .let { bundle ->
                    fragmentCreator().apply {
                        // the category type comes from this fragment's arguments, not the created one's
                        arguments = bundle.putCategoryType(this@CategoryDialogListFragment.arguments!!.getCategoryType())
                    }
                }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareCategoryList(listAdapter)
        val categoryType = arguments!!.getCategoryType()
        val bundle = Bundle()
            .putCategoryType(categoryType)
            .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
        requireView().findViewById<TextView>(R.id.all_button).setOnClickListener {
            if (categoryType == CategoryType.PLACE) {
                requireContext().startWithBundle(bundle, PlaceListActivity::class.java)
            } else {
                requireContext().startWithBundle(bundle, TripListActivity::class.java)
            }
        }
        if (categoryType == CategoryType.PLACE) {
            requireView().findViewById<TextView>(R.id.recommended_title).text =
                getString(R.string.recommended_places)
        } else {
            requireView().findViewById<TextView>(R.id.recommended_title).text =
                getString(R.string.recommended_routes)
        }

        val handler = OnCategoryClickHandler(
            categoryType, activity!!, *arrayOf(
                CategoryType.PLACE to PlaceListActivity::class.java,
                CategoryType.TRIP to TripListActivity::class.java
            )
        )
        listAdapter.setOnViewClicked { _: Int, _: Int, item: ItemCategoryWithChilds ->
            if (item.childCategories.isNotEmpty()) {
                CategoryDialog().putCategories(item.parentCategory, item.childCategories)
                    .apply { show(this@CategoryDialogListFragment.childFragmentManager, "categoryDialog") }
                    .setCategoryClickHandler(handler)
            } else {
                handler.onCategoryClick(item.parentCategory.id)
            }
        }
    }

    override fun onRecommendedItemsLoaded(data: List<AbstractSimpleItem>) {
        super.onRecommendedItemsLoaded(data)
        if (data.isEmpty()) {
            requireView().findViewById<TextView>(R.id.recommended_title).visibility = View.GONE
        }
    }


    private fun prepareCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        with(requireView().findViewById<RecyclerView>(R.id.category_list)) {
            this.adapter = adapter
            layoutManager = GridLayoutManager(this@CategoryDialogListFragment.context, 3, RecyclerView.VERTICAL, false)
            itemAnimator = LandingAnimator()
        }
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)
        if (savedInstanceState == null) {
            itemSqlBuilder.withAllForItem().filterByType { FilterOption.EQ(it, type) }
            loadRecommendedItems(itemSqlBuilder)
            categorySqlBuilder.filterByType { FilterOption.EQ(it, type) }
            categoryViewModel.loadCategoriesWithChild(categorySqlBuilder)
            categoryViewModel.publishTitle(getString(type.textId))
        }
    }
}
