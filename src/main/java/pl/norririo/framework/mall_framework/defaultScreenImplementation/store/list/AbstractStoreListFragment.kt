package pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment

/**
 * The mall's store list; its tasks (StoreListTaskFactory) tell it whose stores to show.
 */
abstract class AbstractStoreListFragment : AbstractPostFragment() {

    /**
     * Shows the stores of the categories [categoryIds], or every store when it is null.
     */
    abstract fun loadStores(categoryIds: List<Int>?)
}
