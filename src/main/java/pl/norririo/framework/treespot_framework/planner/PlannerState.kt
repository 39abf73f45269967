/*
 * Events on the planner stream: START triggers the first query and CHANGED triggers each one after
 * an edit.
 */
package pl.norririo.framework.treespot_framework.planner

enum class PlannerState {
    START, CHANGED
}
