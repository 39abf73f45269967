/*
 * Hosts the event detail screen. An EventDetailFragment is its data fragment, and the screen title
 * comes from the titleProvider relay of an EventDetailViewModel scoped to this activity.
 */
package pl.norririo.treespot.framework.screen.event.detail

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class EventDetailActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = EventDetailFragment()
    /**
     * Lazy, so the ViewModel is requested only on first use. The fragment asks the same
     * activity-scoped provider, so both share one instance.
     */
    private val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        ViewModelProviders.of(this).get(EventDetailViewModel::class.java)
    }

    override val titleProvider: RxRelay<String> by lazy {
        viewModel.titleProvider
    }
}
