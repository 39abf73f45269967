/*
 * Holds shared constants: a push event name and three category identifiers.
 */
package pl.norririo.treespot.framework_core

object ProjectSettings {

    const val PUSH_EVENT_NAME = "broadcast"

    val HISTORY_CATEGORY_ID = 16
    val HISTORY_CHILD_CATEGORY_ID = 18
    val NEWS_CATEGORY_ID = 19
}
