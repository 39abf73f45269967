package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import pl.norririo.framework.treespot_framework.entities.SimpleItem

/**
 * The list row of a place.
 */
open class BasePlaceViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView)
