package pl.norririo.treespot.framework.screen.article.list

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.base.BaseTreespotListActivity

@Generated(isImplementedInPlugin = false)
class ArticleListActivity : BaseTreespotListActivity() {

    override val layoutId: Int = R.layout.activity_article_list
    override var dataFragment: AbstractPostFragment = ArticleListFragment()
    override val viewModel: ArticleListViewModel by lazy {
        ViewModelProviders.of(this).get(ArticleListViewModel::class.java)
    }

}
