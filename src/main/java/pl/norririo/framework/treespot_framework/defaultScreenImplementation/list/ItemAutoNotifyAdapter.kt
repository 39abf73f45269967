package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

/**
 * The adapter of item lists: a row is bound again when its item changed (its distance from the
 * user above all), moved when the order changed.
 */
class ItemAutoNotifyAdapter<T : AbstractSimpleItem>(viewHolderManager: ViewHolderManager<T>) :
    AutoNotifyRecyclerAdapter<T>(viewHolderManager) {

    override val compareContent: (old: T, new: T) -> Boolean = { old, new -> old == new }
}
