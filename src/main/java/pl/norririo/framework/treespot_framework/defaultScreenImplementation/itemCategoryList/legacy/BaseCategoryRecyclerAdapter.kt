/*
 * Shows item categories as an expandable list of parent rows holding child categories. It can also
 * add one extra parent row that has its own view type and view holder creator.
 * enableAllItemViewHolder stores that row and inserts it. The view type methods then route its
 * position to the supplied creator. Binding attaches click listeners that pass a category id to
 * whichever callbacks are set.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.view.View
import android.view.ViewGroup

import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager

open class BaseCategoryRecyclerAdapter(parentList: List<ExpandableItemCategory>, viewHolderManager: ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>) :
    BaseExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory>(parentList, viewHolderManager) {

    /**
     * Data for the extra row; while non-null, setParentList re-adds it to each new list.
     */
    private var allItemObject: ExpandableItemCategory? = null

    /**
     * Set only by enableAllItemViewHolder; while it is null, the extra view type is never
     * returned.
     */
    private var allItemViewHolderCreator: ((ViewGroup) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>)? = null

    /**
     * Both callbacks may be set; each click calls the listener first, then the handler.
     */
    var onCategoryClickListener: ((itemCategoryId: Int) -> Unit)? = null
    var onCategoryClickHandler: OnCategoryClickHandler? = null

    /**
     * Stays -1 until enabled, so it matches no parent position.
     */
    private var allItemPosition: Int = -1
    private val ALL_ITEM_VIEW_TYPE = 69

    /**
     * Inserts allItemObject into the current parent list at allItemPosition, and each call inserts
     * it again. The cast throws if that list is not a MutableList.
     */
    fun enableAllItemViewHolder(allItemPosition: Int, allItemObject: ExpandableItemCategory, allItemViewHolderCreator: (ViewGroup) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>) {
        this.allItemPosition = allItemPosition
        this.allItemViewHolderCreator = allItemViewHolderCreator
        this.allItemObject = allItemObject

        (this.parentList as MutableList).add(allItemPosition, this.allItemObject!!)
    }

    override fun getParentViewType(parentPosition: Int): Int {
        // For example, with allItemPosition 2 and a creator set, position 2 gets type 69 and every
        // other position uses the base type.
        return if (this.allItemViewHolderCreator != null && this.allItemPosition == parentPosition) ALL_ITEM_VIEW_TYPE else super.getParentViewType(parentPosition)
    }

    override fun isParentViewType(viewType: Int): Boolean {
        return if (viewType == ALL_ITEM_VIEW_TYPE) true else super.isParentViewType(viewType)
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        val creator = this.allItemViewHolderCreator
        return if (viewType == ALL_ITEM_VIEW_TYPE && creator != null) creator(parentViewGroup) else super.onCreateParentViewHolder(parentViewGroup, viewType)
    }

    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in ExpandableItemCategory, ItemCategory>, parentPosition: Int, childPosition: Int, child: ItemCategory) {
        super.onBindChildViewHolder(childViewHolder, parentPosition, childPosition, child)
        // The id is read from parentList and captured when the holder is bound, not when it is
        // clicked.
        val parent = parentList[parentPosition]
        val ch = parent.childList[childPosition]

        // The listener is attached only if a callback exists at bind time; which callbacks run is
        // decided at click time.
        if (onCategoryClickListener != null || onCategoryClickHandler != null) {
            childViewHolder.itemView.setOnClickListener {
                onCategoryClickListener?.invoke(ch.id)
                onCategoryClickHandler?.onCategoryClick(ch.id)
            }
        }
    }

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<ExpandableItemCategory, ItemCategory>, parentPosition: Int, parent: ExpandableItemCategory) {
        super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)
        val item = parentList[parentPosition]
        // Only parents without children get a click listener here, and they report the id of their
        // category's parentCategory.
        if (item.childList.isEmpty()) {
            val id = item.itemCategory.parentCategory.id

            parentViewHolder.itemView.setOnClickListener {
                onCategoryClickListener?.invoke(id)
                onCategoryClickHandler?.onCategoryClick(id)
            }
        }
    }

    override fun setParentList(parentList: MutableList<ExpandableItemCategory>, preserveExpansionState: Boolean) {
        // For example, a new list of three categories without the extra row becomes four, with the
        // extra row at index 0 whatever allItemPosition is.
        if (!parentList.asIterable().contains(this.allItemObject) && this.allItemObject != null) parentList.add(0, this.allItemObject!!)
        super.setParentList(parentList, preserveExpansionState)
    }
}
