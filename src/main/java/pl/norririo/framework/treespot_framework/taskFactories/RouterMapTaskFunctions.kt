package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment

/**
 * Selects the trip [id] on the trip detail map: the trip is loaded, then its route.
 */
class RouterMapTaskFactoryLoadByItemIdFunction : (Int, AbstractTripDetailMapFragment<*, *>) -> Unit {
    override fun invoke(id: Int, fragment: AbstractTripDetailMapFragment<*, *>) = fragment.tripSelector.run {
        startObserving()
        selectTrip(id)
    }
}

/**
 * Loads the list's items of one category type, as the list screens do.
 */
class RouterMapTaskFactoryLoadByCategoryTypeFunction : (CategoryType, AbstractSimpleItemListFragment<*>) -> Unit by LoadByCategoryTypeFunction()
