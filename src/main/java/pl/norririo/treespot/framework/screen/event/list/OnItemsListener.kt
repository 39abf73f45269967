/*
 * Callback that the list fragment uses to pass its loaded events onward.
 */
package pl.norririo.treespot.framework.screen.event.list

import pl.norririo.framework.treespot_framework.entities.SimpleEvent

interface OnItemsListener {
    fun onItemsLoaded(items: List<SimpleEvent>)
}
