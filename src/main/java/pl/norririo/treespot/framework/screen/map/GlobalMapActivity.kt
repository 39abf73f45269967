/*
 * Sets up a map screen whose features are turned on task by task. onCreate posts a callback to the
 * data fragment's onViewMeasuredTransmitter, and that callback checks which named tasks the
 * GlobalMapFragment has. For each one found, it runs the matching GlobalMapTaskFactory task with
 * data read from the launching intent's extras. The lazily created view model supplies the toolbar
 * title, and the filter button in the toolbar is shown only when the poi filter task exists.
 */
package pl.norririo.treespot.framework.screen.map

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.viewState.ViewStateStrategy
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.extensions.rawSql
import pl.norririo.framework.treespot_framework.extensions.simpleItems
import pl.norririo.framework.treespot_framework.extensions.tripRawSql
import pl.norririo.framework.treespot_framework.taskFactories.GlobalMapTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.filter.MapFilterCategoryDialog
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class GlobalMapActivity : BaseTreespotActivity() {

    override val doDispatchResidingMenuEvent = false

    override val viewStateStrategy: ViewStateStrategy? = null

    /**
     * Lazy so the base inflater is extended with the toolbar and sliding panel layouts only on
     * first use.
     */
    override val inflater: CoreInflater by lazy {
        super.inflater
                .withToolbar(R.layout.toolbar_list)
                .withSlidingPanel(R.layout.sliding_panel, R.layout.sliding_panel_content)
    }

    /**
     * Scoped to this activity through ViewModelProviders, so the same GlobalMapViewModel is
     * returned after a configuration change.
     */
    val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy { ViewModelProviders.of(this)[GlobalMapViewModel::class.java] }

    override var dataFragment: AbstractPostFragment = GlobalMapFragment()

    /**
     * Lazy because it reads viewModel, which must not be created before the activity is ready.
     */
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    private val filterDialog : MapFilterCategoryDialog by lazy { MapFilterCategoryDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = intent.extras
        // The posted block receives the fragment as it, and every task below is run against that
        // fragment.
        dataFragment.onViewMeasuredTransmitter.post<GlobalMapFragment>({
            GlobalMapTaskFactory.apply {
                if (it.taskExists("GLOBAL_NAVIGATION_ROUTER_TASK")) {
                    // The empty lambda is passed as the task's second argument.
                    prepareGlobalNavigationRouterTask.first(arguments.tripRawSql, { }, it)
                }
                if (it.taskExists("GLOBAL_GPX_ROUTER_TASK")) {
                    prepareGlobalRouterTask.first(arguments.tripRawSql, { }, it)
                }
                if (it.taskExists("SHOW_ALL_POI")) {
                    defaultShowPoiTask(it)
                }
                if(it.taskExists("OBSERVE_SQL_SEGMENTS"))
                    it.tripSelector.startObserving()

                if (it.taskExists("PUT_POIS_AS_SIMPLE_ITEMS")) {
                    putPoisTask.first(arguments.simpleItems, it)
                }
                // The update strategy is set here from intent.extras and set again below from
                // arguments, after the poi-loading tasks.
                it.setMapUpdateStrategy(intent.extras)
                if(it.taskExists("LOAD_POIS_FROM_RAW_SQL")){
                    loadPoisTask.apply {
                        first(intent.extras.rawSql, it)
                    }
                }

                if (it.taskExists("ENABLE_POI_FILTER")) {
                    enablePoiFilterTask.first(it)
                }
                it.setMapUpdateStrategy(arguments)

                //Filter dialog trigger button
                val sliderButton = inflater.toolbarView?.findViewById<View>(R.id.toolbar_sliding_panel_button)
                if (it.taskExists("ENABLE_POI_FILTER")) {
                    sliderButton?.visibility = View.VISIBLE
                    // Filter models are loaded only on first creation, not when the activity is
                    // recreated from saved state.
                    if (savedInstanceState == null) {
                        it.filterViewModel.loadFilterModels(CategoryType.PLACE)
                    }
                    // Each click shows the same lazily created dialog under the tag "TAG".
                    sliderButton?.setOnClickListener {
                        filterDialog.show(supportFragmentManager, "TAG")
                    }
                } else {
                    // Without the filter task, the button is removed from the toolbar layout.
                    sliderButton?.visibility = View.GONE
                }
            }
        })
    }
}
