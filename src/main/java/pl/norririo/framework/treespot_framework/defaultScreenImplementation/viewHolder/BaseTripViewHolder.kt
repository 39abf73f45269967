package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip

/**
 * The list row of a trip, with its length, duration and difficulty.
 */
open class BaseTripViewHolder(itemView: View) : AbstractItemViewHolder<SimpleTrip>(itemView) {

    override val itemBinder: BaseItemBinder<SimpleTrip> by lazy { BaseTripBinder<SimpleTrip>(itemView) }
}
