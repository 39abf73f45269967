package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.treespot.framework.R

@Generated(isImplementedInPlugin = false)
class CategoryViewHolderManager(layoutInflater: LayoutInflater) : ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

    override fun createParentViewHolder(viewType: Int, parent: ViewGroup?): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        val view = layoutInflater.inflate(R.layout.row_category_parent, parent, false)
        return CategoryParentViewHolder(view)
    }

    override fun createChildViewHolder(viewType: Int, parent: ViewGroup?): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
        val view = layoutInflater.inflate(R.layout.row_category_child, parent, false)
        return CategoryChildViewHolder(view)
    }

    override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory): Int {
        return 1
    }

    override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>): Int {
        return 0
    }
}
