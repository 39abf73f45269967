/*
 * Shows the planner's events by reusing EventListFragment, changing only the query, empty-state
 * layout, planner flag and calendar step.
 */
package pl.norririo.treespot.framework.screen.planner.planner_fragments

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.event.list.EventListFragment

class PlannerEventsFragment: EventListFragment() {

    override val emptyLayoutId: Int = R.layout.empty_events_list_layout

    /**
     * The calendar step is empty, so loaded events are not passed to any calendar.
     */
    override fun prepareCalendar(items: List<SimpleEvent>) {
    }

    override val enablePlanner: Boolean
        get() = true

    /**
     * Keeps only planner events, with simple fields and start date.
     */
    override var itemSqlBuilder = ItemSqlBuilder().withSimple().withDateStart().filterByType { it.isEvent }.filterByPlanner()
}
