package pl.norririo.treespot.framework.screen.planner.planner_fragments

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListFragment

/**
 * The planner's places: the places the user added to the planner, listed again whenever it changes.
 */
class PlannerPlacesFragment : PlaceListFragment() {

    override val emptyLayoutId: Int = R.layout.empty_places_list_layout

    override val enablePlanner: Boolean
        get() = true

    override var itemSqlBuilder = ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, ItemType.PLACE) }.filterByPlanner()
}
