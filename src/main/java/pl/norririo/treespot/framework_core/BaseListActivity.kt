/*
 * Base list screen that, on creation, connects a sliding filter panel, a name search field and a
 * data fragment. The filter view model's processingState sets wasFilterClicked when processing
 * starts. A subscription to processingStateEmitter then hides the panel when a non-processing
 * value arrives after that. Search text goes into the list view model's name relay. Filter options
 * are passed on to dataFragment when it is Filterable. Every subscription is added to
 * onDestroyCompositeDisposable.
 */
package pl.norririo.treespot.framework_core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseTreespotActivity
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.sortAndFilter.Filterable
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.library.animated_search_view_library.AnimatedSearchView
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

abstract class BaseListActivity : AbstractBaseTreespotActivity(), Filterable {

    override val layoutId: Int = R.layout.activity_list
    /**
     * Lazy, so the abstract viewModel is read only after the subclass has been constructed.
     */
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    /**
     * Lazy because application is only reachable once the activity is attached; adds the sliding
     * panel and the toolbar.
     */
    override val inflater: CoreInflater by lazy {
        val provider = application as BaseTreespotApplication
        provider.getCoreInflaterProvider(context = this)
            .withSlidingPanel(
                slidingPanelLayout = R.layout.sliding_panel,
                slidingPanelContentLayout = R.layout.sliding_panel_content
            )
            .withToolbar(R.layout.toolbar)
    }

    /**
     * ViewModelProviders scopes this instance to the activity, so it survives configuration
     * changes.
     */
    open val filterViewModel: BaseFilterViewModel by lazy {
        ViewModelProviders.of(this).get(BaseFilterViewModel::class.java)
    }

    protected var wasFilterClicked: Boolean = false

    abstract val viewModel: BaseFilterViewModel

    abstract val filterFragment: Fragment

    open val enableNameFiltering = true

    open val enableFilterPanel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Marks that a filter run has started, so the panel is not hidden by a non-processing
        // value that arrives before any run.
        filterViewModel.processingState.subscribeOrThrow {
            if (it) {
                wasFilterClicked = true
            }
        }.addTo(onDestroyCompositeDisposable)

        if (enableFilterPanel) {
            // Added only on first creation, because the fragment manager restores the fragment
            // itself after recreation.
            if (savedInstanceState == null) {
                filterFragment.arguments = intent.extras

                supportFragmentManager.beginTransaction()
                    .replace(R.id.filter_fragment_container, filterFragment)
                    .commit()
            }

            filterViewModel.processingStateEmitter.subscribeBy(
                onError = { throw it },
                onNext = { isProcessing ->
                    if (!isProcessing && wasFilterClicked) {
                        inflater.slidingPanelView?.hide()
                    }
                }
            ).addTo(onDestroyCompositeDisposable)
        } else {
            // Without a filter panel, the toolbar button that opens it is hidden.
            inflater.toolbarView?.findViewById<View>(R.id.toolbar_sliding_panel_button)?.visibility = View.GONE
        }

        if (enableNameFiltering) {
            prepareNameFiltering()
        }

        intent.extras?.also {
            // Tasks run on first creation, or with saved state when KillDetector reports a kill.
            if (savedInstanceState == null || KillDetector.wasKilled()) {
                handleTasks(it)
            }
        }
    }

    private fun prepareNameFiltering() {
        RxTextView.textChanges(findViewById<AnimatedSearchView>(R.id.list_search_view).editText)
            .subscribeBy(
                onError = { throw it },
                onNext = { viewModel.nameFilterRelay.pushToRelay(it) }
            ).addTo(onDestroyCompositeDisposable)
    }

    /**
     * Subclasses override this to act on the intent extras.
     */
    open fun handleTasks(arguments: Bundle) {}

    override fun onBackPressed() {
        // Back first collapses a visible panel, then an expanded search view, and only then leaves
        // the screen.
        if (inflater.slidingPanelView?.isVisible == true) {
            inflater.slidingPanelView?.collapse()
        } else if (findViewById<AnimatedSearchView>(R.id.list_search_view).isExpanded) {
            findViewById<AnimatedSearchView>(R.id.list_search_view).collapse()
        } else {
            super.onBackPressed()
        }
    }

    override fun applyFilterOptions(filterOptions: Collection<FilterOption>) {
        // Copied into a local so that the smart cast after the is-check applies.
        val dataFragment = dataFragment
        if (dataFragment is Filterable) {
            dataFragment.applyFilterOptions(filterOptions)
        } else {
            // The exception is only printed, not thrown, so the options are dropped.
            IllegalStateException("Your fragment have to implement filterable if you want to use FilterOptions and BaseFilterFragment").printStackTrace()
        }
    }

}
