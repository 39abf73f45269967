/*
 * Binds one trip row by handing the row view, which must be a ViewGroup, to a trip binder whose
 * default distance text colour is overridden.
 */
package pl.norririo.treespot.framework.screen.trip.list

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BaseTripViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.treespot.framework.R

class TripViewHolder(itemView: View) : BaseTripViewHolder(itemView) {

    /**
     * Built once per holder on first access, so the colour lookup below runs at most once for each
     * row view.
     */
    override val itemBinder: BaseItemBinder<SimpleTrip> by lazy {

        object : BaseTripBinder<SimpleTrip>(itemView as ViewGroup) {

            /**
             * The colour is read through the context held by DatabaseInterferer.Memory, not the
             * row view's context.
             */
            override var defaultDistanceFromUserTextColor = ContextCompat.getColor(DatabaseInterferer.Memory.context, R.color.lisbon_brown)

        }

    }

}
