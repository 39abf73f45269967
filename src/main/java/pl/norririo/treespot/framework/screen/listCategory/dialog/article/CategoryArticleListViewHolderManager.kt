package pl.norririo.treespot.framework.screen.listCategory.dialog.article

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.listCategory.dialog.CategoryListViewHolderManager

@Generated(isImplementedInPlugin = false)
class CategoryArticleListViewHolderManager(override val context: Context) : CategoryListViewHolderManager(context) {

    override fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<ItemCategoryWithChilds> = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater).inflate(R.layout.row_article_category, parent, false).run {
        CategoryViewHolder(this)
    }

    class CategoryViewHolder(itemView: View) : BaseViewHolder<ItemCategoryWithChilds>(itemView) {

        override fun bind(position: Int, entity: ItemCategoryWithChilds) {
            itemView.findViewById<TextView>(R.id.category_name).text = entity.parentCategory.name

        }
    }
}
