package pl.norririo.library.lists.recyclerView.expandable

import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * A list of parents that expand into their children, with the view types and holders of an
 * [ExpandableViewHolderManager].
 */
open class BaseExpandableRecyclerAdapter<P : Parent<C>, C : Any>(
    parentList: List<P>,
    private val viewHolderManager: ExpandableViewHolderManager<P, C>
) : ExpandableRecyclerAdapter<P, C, BaseParentViewHolder<P, C>, BaseChildViewHolder<in P, C>>(parentList) {

    /**
     * The types the manager gave to parents, so a type is known to be a parent's when its holder
     * is made.
     */
    private val parentViewTypes = mutableSetOf<Int>()

    override fun getParentViewType(parentPosition: Int): Int =
        viewHolderManager.getParentType(parentPosition, parentList[parentPosition]).also { parentViewTypes.add(it) }

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int =
        viewHolderManager.getChildType(parentPosition, childPosition, parentList[parentPosition].childList[childPosition])

    override fun isParentViewType(viewType: Int) = viewType in parentViewTypes

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<P, C> =
        viewHolderManager.createParentViewHolder(viewType, parentViewGroup)

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BaseChildViewHolder<in P, C> =
        viewHolderManager.createChildViewHolder(viewType, childViewGroup)

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<P, C>, parentPosition: Int, parent: P) =
        parentViewHolder.bind(parentPosition, parent)

    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in P, C>, parentPosition: Int, childPosition: Int, child: C) =
        childViewHolder.bind(parentPosition, childPosition, child)
}
