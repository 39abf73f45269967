package pl.norririo.treespot.framework.screen.article.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.base.BaseTreespotListActivity
import pl.norririo.treespot.framework.screen.filter.FilterFragment

@Generated(isImplementedInPlugin = false)
class NewsListActivity : BaseTreespotListActivity() {


    override var dataFragment: AbstractPostFragment = NewsListFragment()
    override val layoutId = R.layout.activity_article_list

    override val filterViewModel: BaseFilterViewModel by lazy {
        ViewModelProviders.of(this).get(CustomFilterViewModel::class.java)
    }

    override val viewModel
            by lazy { ViewModelProviders.of(this).get(ArticleListViewModel::class.java) }

    override val enableFilterPanel = true

    override val filterFragment: Fragment = FilterFragment().apply {
        arguments = intent?.extras
    }

    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String>(transformer = { it.startWith(getString(R.string.news)) })
    }
}
