/*
 * Base list screen that supplies an inflater with a sliding panel and list toolbar, a filter
 * fragment, and a filter view model shared with the lists. handleTasks builds a loader that, for
 * each task the list fragment has enabled, calls the matching ItemListTaskFactory loader with a
 * value read from the screen's arguments. The loader runs at once if the data fragment's
 * view-created step has already run. Otherwise it is queued in the transmitter's fragmentRunnables
 * so it runs after the view exists. If the data fragment is not an AbstractSimpleItemListFragment,
 * nothing is loaded.
 */
package pl.norririo.treespot.framework.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.framework.treespot_framework.extensions.categoryType
import pl.norririo.framework.treespot_framework.extensions.categoryId
import pl.norririo.framework.treespot_framework.extensions.categorydIds
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.CustomFilterViewModel
import pl.norririo.treespot.framework.screen.filter.FilterFragment
import pl.norririo.treespot.framework_core.BaseListActivity

abstract class BaseTreespotListActivity : BaseListActivity() {

    /**
     * Built on first access; the application must be a BaseTreespotApplication or the cast throws.
     */
    override val inflater: CoreInflater by lazy {
        (application as BaseTreespotApplication)
                .getCoreInflaterProvider(this)
                .withSlidingPanel(
                        R.layout.sliding_panel,
                        R.layout.sliding_panel_content
                )
                .withToolbar(R.layout.toolbar_list)
    }
    override val filterFragment: Fragment by lazy { FilterFragment() }
    /**
     * Scoped to this activity and of the class the filter panel and the lists ask for, so they all
     * get this same instance, across configuration changes too.
     */
    override val filterViewModel: BaseFilterViewModel by lazy { ViewModelProviders.of(this).get(CustomFilterViewModel::class.java) }

    override fun handleTasks(arguments: Bundle) {
        val onViewCreatedTransmitter = dataFragment.onViewCreatedTransmitter
        // The receiver is the list fragment, so taskExists and each loader act on it. The three
        // checks are independent, so several loaders can run in one pass, in this order.
        val loadTasks: AbstractSimpleItemListFragment<*>.() -> Unit = {
            if (taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)) {
                ItemListTaskFactory.loadByCategoryType.first(arguments.categoryType, this)
            }
            if (taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID)) {
                ItemListTaskFactory.loadByCategoryId.first(arguments.categoryId, this)
            }
            if (taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS)) {
                ItemListTaskFactory.loadByCategoryIds.first(arguments.categorydIds, this)
            }
        }
        val fragment = onViewCreatedTransmitter.fragment
        // Run right away if the fragment's view already exists, otherwise queue until it is created
        if (fragment is AbstractSimpleItemListFragment<*>) {
            if (!onViewCreatedTransmitter.methodExecuted) {
                // The cast is unchecked: the queued lambda still expects an
                // AbstractSimpleItemListFragment, which the check above confirmed for the current
                // fragment.
                @Suppress("UNCHECKED_CAST")
                onViewCreatedTransmitter.fragmentRunnables.add(loadTasks as (Fragment) -> Unit)
            } else {
                loadTasks(fragment)
            }
        }
    }
}
