package pl.norririo.library.lists.recyclerView.expandable

import android.view.View
import com.bignerdranch.expandablerecyclerview.ChildViewHolder

/**
 * The row of a child item under a parent of type P.
 */
open class BaseChildViewHolder<P, C>(itemView: View) : ChildViewHolder<C>(itemView) {
    open fun bind(parentPosition: Int, childPosition: Int, child: C) {}
}
