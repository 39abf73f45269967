/*
 * Binds a Trip to the detail view, changing only the distance-from-user text colour to the primary
 * colour.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.view.View
import androidx.core.content.ContextCompat
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.treespot.framework.R

class TripDetailTripBinder(fragment: TripDetailContentFragment, view: View) : BaseTripBinder<Trip>(view) {

    /**
     * Needs an attached fragment, since context!! throws when the context is null.
     */
    public override var defaultDistanceFromUserTextColor = ContextCompat.getColor(
        fragment.context!!,
        R.color.colorPrimary
    )
}
