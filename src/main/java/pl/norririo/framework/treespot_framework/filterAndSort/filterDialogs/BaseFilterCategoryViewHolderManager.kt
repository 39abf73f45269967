/*
 * Builds the rows of an expandable category list for the filter dialog. Parents and children
 * inflate the same row layout, which holds one check box. Binding only sets the check box label
 * and never its checked state. Parents get view type 0 and children view type 1, so RecyclerView
 * never recycles a child row, with its widened padding, as a parent.
 */
package pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager

/**
 * The rows of the category filter dialog: a check box named after the category, sub-categories
 * indented; the dialog keeps the checks.
 */
open class BaseFilterCategoryViewHolderManager(layoutInflater: LayoutInflater) :
    ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

    override fun createParentViewHolder(viewType: Int, parent: ViewGroup?) =
        object : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(row(parent)) {
            override fun bind(parentPosition: Int, parent: ExpandableItemCategory) {
                // The label is the name of the wrapped category's parentCategory.
                itemView.findViewById<CheckBox>(R.id.filter_category_check).text = parent.itemCategory.parentCategory.name
            }
        }

    override fun createChildViewHolder(viewType: Int, parent: ViewGroup?) =
        object : BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(row(parent).apply { setPaddingRelative(paddingStart * 4, 0, 0, 0) }) {
            override fun bind(parentPosition: Int, childPosition: Int, child: ItemCategory) {
                itemView.findViewById<CheckBox>(R.id.filter_category_check).text = child.name
            }
        }

    /**
     * Must differ from getParentType so the two kinds of holders are kept in separate recycling
     * pools.
     */
    override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory) = 1

    override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>) = 0

    /**
     * Passing parent with attachToRoot false lets the row's layout params resolve, and leaves
     * attaching the row to RecyclerView.
     */
    private fun row(parent: ViewGroup?): View = layoutInflater.inflate(R.layout.row_filter_category, parent, false)
}
