package pl.norririo.treespot.framework.screen.article.list

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.putId
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.detail.ArticleDetailActivity
import pl.norririo.treespot.framework.screen.article.detail.ArticlePhotoPagerActivity
import pl.norririo.treespot.framework_core.ProjectSettings

@Generated(isImplementedInPlugin = false)
open class ArticleListFragment : AbstractItemListFragment<SimpleItem>() {

    override val filterViewModel: TreespotFilterViewModel by lazy { ViewModelProviders.of(activity!!).get(CustomFilterViewModel::class.java) }
    override val listView: RecyclerView get() = view!!.findViewById(R.id.list)
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }
    override val adapter: ItemAutoNotifyAdapter<SimpleItem> by lazy { createListAdapter() }
    override val viewModel: ArticleListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ArticleListViewModel::class.java)
    }
    override val observeLocation: Boolean = false
    val baseBuilder = ItemSqlBuilder().withSimple()
        .filterByType { FilterOption.EQ(it, CategoryType.ARTICLE) }
    override var itemSqlBuilder = baseBuilder

    private fun createListAdapter(): ItemAutoNotifyAdapter<SimpleItem> {
        val viewHolderManager = BaseViewHolderManager { group ->
            val view = layoutInflater.inflate(R.layout.row_article, group, false)
            ArticleViewHolder(view)
        }
        return ItemAutoNotifyAdapter(viewHolderManager).apply {
            onViewClicked = { _, _, simpleItem ->
                when (simpleItem.categoryId) {
                    ProjectSettings.HISTORY_CHILD_CATEGORY_ID -> {
                        val bundle = Bundle()
                        bundle.putId(simpleItem.id)
                        val context = this@ArticleListFragment.context
                        val intent = Intent(context, ArticlePhotoPagerActivity::class.java)
                            .apply { putExtras(bundle) }
                        context.startWithDefaultAnimation(intent)
                    }
                    else -> context.startWithItemId(simpleItem.id, ArticleDetailActivity::class.java)
                }
            }
        }
    }

    override fun getPossibleComparators(): List<CollectionComparator<SimpleItem>> = listOf(
        SimpleItem.Companion.weightComparator,
        SimpleItem.Companion.nameComparator
    )

    override fun copyWithNewDistance(entity: SimpleItem, newDistance: String, newNumberDistance: Long): SimpleItem {
        return entity.copy(distance = newDistance, numberDistance = newNumberDistance)
    }
}
