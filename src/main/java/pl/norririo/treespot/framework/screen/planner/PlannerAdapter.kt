package pl.norririo.treespot.framework.screen.planner

import androidx.annotation.StringRes
import pl.norririo.treespot.framework.R

/**
 * The planner's tabs, in the order they are shown.
 */
object PlannerAdapter {

    enum class PlannerType(@StringRes val title: Int) {
        PLACE(R.string.places), TRIP(R.string.trips), EVENT(R.string.events)
    }

    val types = PlannerType.values().toList()
}
