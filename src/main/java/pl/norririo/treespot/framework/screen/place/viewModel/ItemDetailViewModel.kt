/*
 * Gives a place's detail screen two repositories over the same items: one reading a row as a full
 * Item, one reading rows as SimpleTrip.
 */
package pl.norririo.treespot.framework.screen.place.viewModel

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.ItemRepository

/**
 * The place of a detail screen, and the trips through it.
 */
class ItemDetailViewModel : AbstractItemDetailViewModel<Item>() {

    override val itemRepository = ItemRepository(ItemConverter())

    /**
     * Same repository type as itemRepository but with SimpleTripConverter, so rows come back as
     * list-level trips.
     */
    val tripsInItemRepository = ItemRepository(SimpleTripConverter())
}
