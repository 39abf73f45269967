/*
 * Names created and preparing states, each in plain and navigation form.
 */
package pl.norririo.framework.core_treespot_framework.router

enum class RouterState {
    CREATED,
    NAVIGATION_CREATED,
    PREPARING,
    NAVIGATION_PREPARING
}
