/*
 * Binds a top-level category row from the expandable entry's parent category: its name goes into
 * the text view and its icon into the image view.
 */
package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.framework.R

/**
 * A category row of the legacy list: its icon and name; a tap opens its sub-categories.
 */
class CategoryParentViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

    override fun bind(parentPosition: Int, parent: ExpandableItemCategory) {
        // The row shows the parent category held in the entry, not any of its children.
        val category = parent.itemCategory.parentCategory
        itemView.findViewById<TextView>(R.id.category_name).text = category.name
        // The icon is found by the category id through the application's shared image manager,
        // which loads it into the row's image view.
        BaseTreespotApplication.imageManager.loadCategoryIcon(category.id, itemView.findViewById<ImageView>(R.id.category_icon))
    }
}
