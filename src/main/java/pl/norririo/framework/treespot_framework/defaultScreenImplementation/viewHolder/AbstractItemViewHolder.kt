/*
 * Binding hands each entity to a binder built lazily from the row view; subclasses swap the binder
 * by overriding itemBinder.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

/**
 * A list row of an item, bound by [itemBinder].
 */
abstract class AbstractItemViewHolder<T : AbstractSimpleItem>(itemView: View) : BaseViewHolder<T>(itemView) {

    open val itemBinder: BaseItemBinder<T> by lazy { BaseItemBinder<T>(itemView) }

    /**
     * The position is ignored, and the same binder instance serves every entity this row shows.
     */
    override fun bind(position: Int, entity: T) = itemBinder.bind(entity)
}
