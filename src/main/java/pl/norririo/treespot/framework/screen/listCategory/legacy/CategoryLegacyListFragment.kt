package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

@Generated(isImplementedInPlugin = false)
class CategoryLegacyListFragment : ArgumentProcessorFragment() {

    private val listAdapter by lazy {
        BaseCategoryRecyclerAdapter(ArrayList<ExpandableItemCategory>(), CategoryViewHolderManager(layoutInflater))
    }

    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java)
    }
    private val itemViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    override val layoutId = R.layout.fragment_list_legacy_category

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listAdapter.enableAllItemViewHolder(0, ExpandableItemCategory(ItemCategoryWithChilds(ItemCategory(-1), emptyList()))) { group ->
            AllItemViewHolder(layoutInflater.inflate(R.layout.row_category_parent,
                    group, false))
        }
        requireView().findViewById<RecyclerView>(R.id.category_list).adapter = listAdapter
        requireView().findViewById<RecyclerView>(R.id.category_list).layoutManager = LinearLayoutManager(context)


        compositeDisposable.add(viewModel.expandableListEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dataState ->

                    if (dataState is ListScreenModel.Loaded) {
                        addObjects(dataState.data)
                    }
                })

    }

    private fun addObjects(data: List<ExpandableItemCategory>) {
        listAdapter.parentList.addAll(data)
        listAdapter.notifyParentDataSetChanged(true)
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        listAdapter.onCategoryClickHandler = OnCategoryClickHandler(type, requireContext(), CategoryType.PLACE to PlaceListActivity::class.java)

        when (type) {
            CategoryType.PLACE -> {
                viewModel.publishTitle(getString(R.string.places))
            }
            else -> {}
        }

        if (savedInstanceState == null) {
            viewModel.loadCategoriesWithChild(CategorySqlBuilder()
                    .withName()
                    .filterByType { FilterOption.EQ(it, type) }
                    .filterByParentId { FilterOption.ISNULL(it) })
            itemViewModel.loadItems(ItemSqlBuilder().withName().withCategoryId().withAddress().withHasPhoto().filterByRecommended { FilterOption.EQ(it, 1) })
        }
    }


}
