package pl.norririo.treespot.framework.screen.listCategory.dialog.article

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wasabeef.recyclerview.animators.LandingAnimator
import kotlinx.android.synthetic.main.activity_article_category_list.*
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.AbstractCategoryListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.extensions.categoryType
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.ArticleListActivity
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework.screen.place.recommended.RecommendedPlaceFragment
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework_core.ProjectSettings

@Generated(isImplementedInPlugin = false)
class CategoryArticleDialogListFragment : AbstractCategoryListFragment(){

    override val fragmentCreator: () -> RecommendedPlaceFragment = {RecommendedPlaceFragment()}

    override val loadRecommendedItems: (ItemSqlBuilder) -> Unit = {  itemViewModel.loadItems(it, withEventsAndShows = true)}

    private val itemViewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!)[ItemListViewModel::class.java]
    }

    override val categoryViewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(activity!!)[CategoryViewModel::class.java]
    }

    override val layoutId: Int = R.layout.activity_article_category_list


    private val  viewHolderManager: CategoryArticleListViewHolderManager by lazy {
        CategoryArticleListViewHolderManager(requireContext())
    }
    private val listAdapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds> by lazy {
        AutoNotifyRecyclerAdapter(viewHolderManager)
    }

    override fun onStart() {
        super.onStart()
       observeCategoryList(listAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareCategoryList(listAdapter)


        OnCategoryClickHandler(
            arguments!!.categoryType,
            activity!!,
            CategoryType.ARTICLE to ArticleListActivity::class.java
        ).let { handler ->

            listAdapter.setOnViewClicked { _, _, itemCategoryWithChildren ->
                handler.onCategoryClick(itemCategoryWithChildren.parentCategory.id)
            }

        }
    }

    private fun prepareCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        category_list.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = LandingAnimator()
        }
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)
        if (savedInstanceState == null) {
            categorySqlBuilder
                .filterByType { FilterOption.EQ(it, type) }
                .filterByParentId{FilterOption.EQ(it, ProjectSettings.HISTORY_CATEGORY_ID)}
            categoryViewModel.loadCategoriesWithChild(categorySqlBuilder)
            categoryViewModel.publishTitle(getString(type.textId))
        }


    }

}
