/*
 * Pairs router-map functions with task names. loadByItemId takes a single item id and a trip
 * detail map fragment.
 */
package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment

class RouterMapTaskFactory {

    interface Tasks {
        companion object {
            val SELECT_TRIP_BY_ID = "SELECT_TRIP_BY_ID"
        }
    }

    companion object {
        val loadByItemId: Pair<(ids: Int, fragmentToCall: AbstractTripDetailMapFragment<*, *>) -> Unit, String> =
            RouterMapTaskFactoryLoadByItemIdFunction() to Tasks.SELECT_TRIP_BY_ID

        /**
         * Reuses the LOAD_BY_CATEGORY_TYPE name from ItemListTaskFactory but pairs it with this
         * factory's own function, so the name alone does not identify which function is meant.
         */
        val loadByCategoryType: Pair<(categoryType: CategoryType, fragmentToCall: AbstractSimpleItemListFragment<*>) -> Unit, String> =
            RouterMapTaskFactoryLoadByCategoryTypeFunction() to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE
    }
}
