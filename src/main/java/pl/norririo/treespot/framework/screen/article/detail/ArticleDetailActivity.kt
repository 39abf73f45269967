/*
 * Hosts the article detail fragment and takes its title from a view model scoped to this activity,
 * the same instance the fragment obtains through its activity.
 */
package pl.norririo.treespot.framework.screen.article.detail

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class ArticleDetailActivity : BaseTreespotActivity() {

    /**
     * Resolved lazily, on first access of the title provider.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(ArticleDetailViewModel::class.java) }

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = ArticleDetailFragment()
}
