package pl.norririo.treespot.framework.screen.event.detail

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.ItemRepository

/**
 * The event of a detail screen; the activity's instance, so the fragment's item names the
 * activity's title.
 */
class EventDetailViewModel : AbstractItemDetailViewModel<Item>() {

    override val itemRepository = ItemRepository(ItemConverter())
}
