package pl.norririo.treespot.framework.screen.event.list

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleEventConverter
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.repository.ItemRepository

/**
 * The events of the event list (and of the planner's events tab) with their dates; the activity,
 * its list fragment and the filter panel share the activity's instance.
 */
class EventListViewModel : AbstractItemListViewModel<SimpleEvent>() {

    override val itemRepository = ItemRepository(SimpleEventConverter())
}
