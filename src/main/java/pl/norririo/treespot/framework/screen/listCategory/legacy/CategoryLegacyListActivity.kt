package pl.norririo.treespot.framework.screen.listCategory.legacy

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

@Generated(isImplementedInPlugin = false)
class CategoryLegacyListActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = CategoryLegacyListFragment()

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }
    private val itemViewModel by lazy {
        ViewModelProviders.of(this).get(ItemListViewModel::class.java)
    }

    override val titleProvider by lazy {
        viewModel.titleProvider
    }

}
