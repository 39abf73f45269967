/*
 * Shows news as a list whose rows are built by NewsViewHolder from the row_news layout, and opens
 * NewsDetailActivity when a row is tapped. The rows come from the query in itemSqlBuilder. The
 * click handler puts the item id in the intent extras and, when the row has one, its add-date text
 * as well.
 */
package pl.norririo.treespot.framework.screen.article.list

import android.content.Intent
import android.os.Bundle
import java.text.ParseException
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.detail.NewsDetailActivity

class NewsListFragment : ArticleListFragment() {

    /**
     * Extends the shared base query with the add date (shown in the rows and the detail) and the
     * modification date, and sorts on the latter descending, so the most recently changed news
     * comes first.
     */
    override var itemSqlBuilder: ItemSqlBuilder =
        baseBuilder.withDateAdd().withDateModify().sortByDateModify { SortOption.DESC(it) }

    /**
     * Extras key under which the click handler stores the add-date text; any screen that reads the
     * date back from the intent must use this same key.
     */
    val DATE_ADD = "date_add"

    /**
     * Built lazily on first access, then reused, so every later read returns the same adapter with
     * its click handler already set.
     */
    override val adapter: ItemAutoNotifyAdapter<SimpleItem> by lazy { createListAdapter() }

    private fun createListAdapter(): ItemAutoNotifyAdapter<SimpleItem> {
        return ItemAutoNotifyAdapter<SimpleItem>(BaseViewHolderManager { parent ->
            NewsViewHolder(layoutInflater.inflate(R.layout.row_news, parent, false))
        }).apply {

            setOnViewClicked { _, _, item ->
                val bundle = Bundle()
                bundle.putItemId(item.id)
                // The add date is optional: when the item has no "dateAdd" attribute, the extra is
                // left out and only the item id is sent to the detail screen.
                item.customAttributes["dateAdd"]?.apply {
                    try {
                        bundle.putString(DATE_ADD, this as String)
                    } catch (e: ParseException) { }
                }
                val fragmentContext = getContext()
                val intent = Intent(fragmentContext, NewsDetailActivity::class.java)
                intent.putExtras(bundle)
                fragmentContext.startWithDefaultAnimation(intent)
            }
        }
    }
}
