/*
 * Tracks a selected flag around abstract select and deselect hooks; back press deselects. onSelect
 * runs before the flag is set.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.treespot_framework.entities.SimpleItem

abstract class ItemSelector : OnBackPressedListener {

    var selected = false
        private set

    fun select(simpleItem: SimpleItem) {
        onSelect(simpleItem)
        selected = true
    }

    /**
     * Calls onDeselect only while selected; returns whether it did.
     */
    fun deselect(): Boolean {
        return if (selected) {
            selected = false
            onDeselect()
            true
        } else {
            false
        }
    }

    abstract fun onSelect(item: SimpleItem)

    abstract fun onDeselect()

    override fun onBackPressed() = deselect()


}
