/*
 * Exposes item-list loading functions as pairs of function and task name. The names live in Tasks
 * so other factories can reuse them.
 */
package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment

class ItemListTaskFactory {

    interface Tasks {
        companion object {
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
            val LOAD_BY_CATEGORY_TYPE = "LOAD_BY_CATEGORY_TYPE"
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
        }
    }

    companion object {
        /**
         * The explicit type fixes the lambda's parameters: a list of category ids and the fragment
         * to call.
         */
        val loadByCategoryIds: Pair<(ids: List<Int>, fragmentToCall: AbstractSimpleItemListFragment<*>) -> Unit, String> =
            LoadByCategoryIdsFunction() to Tasks.LOAD_BY_CATEGORY_IDS

        val loadByCategoryType = LoadByCategoryTypeFunction() to Tasks.LOAD_BY_CATEGORY_TYPE

        val loadByCategoryId =
            LoadByCategoryIdFunction() to Tasks.LOAD_BY_CATEGORY_ID
    }
}
