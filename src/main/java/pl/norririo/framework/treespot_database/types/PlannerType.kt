/*
 * Lists planner kinds, each carrying a text equal to its own constant name.
 */
package pl.norririo.framework.treespot_database.types

enum class PlannerType(val text: String) {
    REGULAR_TREESPOT("REGULAR_TREESPOT"), STORE("STORE"), DISCOUNT("DISCOUNT"), USER_PLACES("USER_PLACES")
}
