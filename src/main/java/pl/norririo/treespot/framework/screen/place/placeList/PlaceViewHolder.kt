/*
 * Builds the view holder for one place row, giving it a lazily created item binder whose default
 * distance text color comes from an app color resource.
 */
package pl.norririo.treespot.framework.screen.place.placeList

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.AbstractItemViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.treespot.framework.R

class PlaceViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView) {
    override val itemBinder: BaseItemBinder<SimpleItem> by lazy {
        // The row's root view must be a ViewGroup, or this cast throws on first access to the
        // binder.
        object : BaseItemBinder<SimpleItem>(itemView as ViewGroup) {
            /**
             * The color is resolved from the context held by DatabaseInterferer.Memory, not from
             * the row view's own context.
             */
            override var defaultDistanceFromUserTextColor =
                ContextCompat.getColor(DatabaseInterferer.Memory.context, R.color.lisbon_brown)
        }
    }
}
