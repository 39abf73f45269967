/*
 * Gives event rows an event binder in place of the base item binder, built from the row view on
 * first bind.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import pl.norririo.framework.treespot_framework.binder.BaseEventBinder
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.SimpleEvent

/**
 * The list row of an event, with its start.
 */
open class BaseEventViewHolder(itemView: View) : AbstractItemViewHolder<SimpleEvent>(itemView) {

    /**
     * Kept typed as BaseItemBinder so it can override the parent's property.
     */
    override val itemBinder: BaseItemBinder<SimpleEvent> by lazy { BaseEventBinder<SimpleEvent>(itemView) }
}
