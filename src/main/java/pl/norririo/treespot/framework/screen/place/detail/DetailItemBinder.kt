/*
 * Binds an Item to the detail screen's view through BaseItemBinder, overriding only the default
 * distance-from-user text colour.
 */
package pl.norririo.treespot.framework.screen.place.detail

import android.view.View

import androidx.core.content.ContextCompat

import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.treespot.framework.R

class DetailItemBinder(
    fragment: ItemDetailFragment,
    view: View
) : BaseItemBinder<Item>(view) {
    /**
     * Read from the fragment's context once, when the binder is constructed.
     */
    override var defaultDistanceFromUserTextColor = ContextCompat.getColor(
        fragment.context, R.color.colorPrimary
    )
}
