/*
 * Binds a sub-category row by writing the child's name into its category_name text view.
 */
package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.view.View
import android.widget.TextView
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.treespot.framework.R

/**
 * A sub-category row of the legacy list.
 */
class CategoryChildViewHolder(itemView: View) : BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

    /**
     * Both positions are unused, and the text view is looked up again on every bind because no
     * reference to it is kept.
     */
    override fun bind(parentPosition: Int, childPosition: Int, child: ItemCategory) {
        itemView.findViewById<TextView>(R.id.category_name).text = child.name
    }
}
