package pl.norririo.treespot.framework.screen.listCategory.dialog

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * The categories of the category type in the extras as a list whose parents open their children in a
 * dialog, named after the type (CategoryDialogListFragment publishes it).
 */
class CategoryListActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = CategoryDialogListFragment()

    override val titleProvider by lazy { ViewModelProviders.of(this).get(CategoryViewModel::class.java).titleProvider }
}
