/*
 * Hosts a NewsDetailFragment as its data fragment and takes its title provider from an
 * activity-scoped ArticleDetailViewModel. The fragment fetches the view model from this activity,
 * so both share one instance.
 */
package pl.norririo.treespot.framework.screen.article.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class NewsDetailActivity : BaseTreespotActivity() {

    private val viewModel: ArticleDetailViewModel by lazy {
        ViewModelProviders.of(this).get(ArticleDetailViewModel::class.java)
    }

    override val titleProvider: RxRelay<String> by lazy {  viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = NewsDetailFragment()
}
