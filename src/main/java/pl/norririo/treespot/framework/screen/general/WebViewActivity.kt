package pl.norririo.treespot.framework.screen.general

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.title
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * Shows the web page of the starter's URL under its title (the privacy policy).
 */
class WebViewActivity : BaseTreespotActivity() {

    override val titleProvider by lazy { RxRelay(intent.extras?.title.orEmpty()) }

    override var dataFragment: AbstractPostFragment = WebViewFragment()
}
