/*
 * Binds the single row that stands for all categories, always with the fixed all_categories
 * string.
 */
package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.view.View
import android.widget.TextView
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.framework.R

/**
 * The "all categories" row of the legacy list.
 */
class AllItemViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

    /**
     * Neither the parent nor its position is used, so every row bound here reads the same.
     */
    override fun bind(parentPosition: Int, parent: ExpandableItemCategory) {
        itemView.findViewById<TextView>(R.id.category_name).setText(R.string.all_categories)
    }
}
