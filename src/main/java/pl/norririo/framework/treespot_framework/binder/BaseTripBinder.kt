/*
 * Binds trip rows and trip details: BaseItemBinder fills the common views, then the attributes of
 * either a SimpleTrip or a Trip go to the overridable setTripAttributes. All three views are
 * optional, so a layout lacking any of them still binds.
 */
package pl.norririo.framework.treespot_framework.binder

import android.view.View
import android.widget.TextView
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Binds a trip (a list row or the whole trip): the item's views and its length
 * (item_trip_length), duration (item_trip_duration) and difficulty (item_trip_difficulty).
 */
open class BaseTripBinder<T : AbstractSimpleItem>(view: View) : BaseItemBinder<T>(view) {

    val lengthTextView: TextView? = view.findViewById(R.id.item_trip_length)
    val durationTextView: TextView? = view.findViewById(R.id.item_trip_duration)
    val difficultyTextView: TextView? = view.findViewById(R.id.item_trip_difficulty)

    override fun bind(entity: T) {
        super.bind(entity)
        // Any other AbstractSimpleItem gets only the common views; the trip views keep whatever
        // they showed.
        when (entity) {
            is SimpleTrip -> setTripAttributes(entity.distance, entity.duration, entity.difficulty)
            is Trip -> setTripAttributes(entity.distance, entity.duration, entity.difficulty)
        }
    }

    /**
     * [length] in km, [duration] in minutes, [difficulty] 1-3.
     */
    open fun setTripAttributes(length: Double, duration: Int, difficulty: Int) {
        val resources = itemView.resources
        lengthTextView?.text = resources.getString(R.string.trip_length, length)
        // Splits minutes into hours and the remainder, e.g. 135 becomes 2 and 15.
        durationTextView?.text = resources.getString(R.string.trip_duration, duration / 60, duration % 60)
        // Difficulty 1 picks the first array entry; 0, negatives or values past the array's end
        // give empty text.
        difficultyTextView?.text = resources.getStringArray(R.array.trip_difficulties).getOrElse(difficulty - 1) { "" }
    }
}
