/*
 * Starts the activity class paired with currentType for one clicked category or for several. Each
 * start builds a Bundle with the category id or ids, the category type and an ItemListTaskFactory
 * task, then passes it to startWithBundle on the given context. If no pair matches currentType,
 * nothing starts.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.content.Context
import android.os.Bundle

import kotlin.Pair

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryIds
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory

/**
 * Starts the activity mapped to [currentType] when a category is clicked.
 * A category id of -1 opens all categories of that type.
 */
open class OnCategoryClickHandler(
        protected val currentType: CategoryType,
        protected val activityContext: Context,
        vararg arrayOfPairs: Pair<CategoryType, Class<*>>
) {
    /**
     * The vararg is copied into a list; when several pairs share a type, the first one is used.
     */
    private val pairs = arrayOfPairs.toList()
    open fun onCategoryClick(categoryId: Int) {
        pairs.find { it.first == currentType }?.let {
            // For example, id 7 starts the class with LOAD_BY_CATEGORY_ID, while -1 starts it with
            // LOAD_BY_CATEGORY_TYPE.
            if (categoryId != -1)
                startCategory(categoryId, it.second)
            else
                startCategoryAll(it.second)
        }
    }

    open fun startCategory(categoryId: Int, activityClass: Class<*>) {
        val bundle = Bundle().putCategoryId(categoryId).putCategoryType(currentType).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID)
        activityContext.startWithBundle(bundle, activityClass)
    }

    /**
     * Starts the activity with every item of [currentType], without a category id
     */
    open fun startCategoryAll(activityClass: Class<*>) {
        // -1 is stored as the category id, the same value that routes clicks to this method.
        val bundle = Bundle().putCategoryId(-1).putCategoryType(currentType).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
        activityContext.startWithBundle(bundle, activityClass)
    }

    fun onManyCategoryClicked(categoryIds: List<Int>) {
        pairs.firstOrNull { it.first == currentType }?.let {
            // The ids are passed on unchecked, so an empty list, or one holding -1, still starts
            // the activity with LOAD_BY_CATEGORY_IDS.
            val bundle = Bundle().putCategoryIds(categoryIds).putCategoryType(currentType).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS)
            activityContext.startWithBundle(bundle, it.second)
        }
    }
}
