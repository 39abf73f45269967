package pl.norririo.treespot.framework.screen.planner.planner_fragments

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.trip.list.TripListFragment

/**
 * The planner's trips: the trips the user added to the planner, listed again whenever it changes.
 */
class PlannerTripsFragment : TripListFragment() {

    override val emptyLayoutId: Int = R.layout.empty_trips_list_layout

    override val enablePlanner: Boolean
        get() = true

    override var itemSqlBuilder = ItemSqlBuilder().withSimple().withTripAttributes().withPhotoId().filterByPlanner()
}
