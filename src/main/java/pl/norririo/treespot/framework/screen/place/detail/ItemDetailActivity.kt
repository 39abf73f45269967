package pl.norririo.treespot.framework.screen.place.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.place.viewModel.ItemDetailViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * The detail screen of a place (the item id in the extras), named after the place.
 */
class ItemDetailActivity : BaseTreespotActivity() {

    /**
     * Activity-scoped: ItemDetailFragment asks this activity for it, so both share its title.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(ItemDetailViewModel::class.java) }

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = ItemDetailFragment()
}
