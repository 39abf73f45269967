/*
 * Pairs each store-list loading function with the string key naming its task, exposed as companion
 * values. The category keys come from ItemListTaskFactory.Tasks, while the load-all key comes from
 * this class's own Tasks.
 */
package pl.norririo.framework.mall_framework.taskFactories

import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory

class StoreListTaskFactory {

    interface Tasks {
        companion object {
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
            val LOAD_ALL = "LOAD_ALL"
        }
    }

    companion object {
        /**
         * First element is the loader taking the category ids and the target fragment, second the
         * task key.
         */
        val loadByCategoryIds:
                Pair<(List<Int>, AbstractStoreListFragment) -> Unit, String>
            = StoreLoadByCategoryIds to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS
        val loadByCategoryId:

                Pair<(Int, AbstractStoreListFragment) -> Unit, String>
            = StoreLoadByCategoryId to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID
        val loadAll:
                Pair<(AbstractStoreListFragment) -> Unit, String>
            = StoreLoadAll to Tasks.LOAD_ALL
    }

}
