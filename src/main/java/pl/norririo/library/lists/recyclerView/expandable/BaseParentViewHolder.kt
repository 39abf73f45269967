package pl.norririo.library.lists.recyclerView.expandable

import android.view.View
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * The row of a parent item; a click on the row expands or collapses its children.
 */
open class BaseParentViewHolder<P : Parent<C>, C>(itemView: View) : ParentViewHolder<P, C>(itemView) {
    init {
        setMainItemClickToExpand()
    }

    open fun bind(parentPosition: Int, parent: P) {}
}
