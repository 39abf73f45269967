package pl.norririo.treespot.framework.screen.listCategory.dialog.article

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseTreespotActivity

@Generated(isImplementedInPlugin = false)
class CategoryArticleListActivity : BaseTreespotActivity() {
    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String> { it.startWith(getString(R.string.history)) }
    }

    override var dataFragment: AbstractPostFragment = CategoryArticleDialogListFragment()

}
