package pl.norririo.treespot.framework.screen.settings

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * The settings screen: content updates and the links to the app's pages.
 */
class SettingsActivity : BaseTreespotActivity() {

    override val titleProvider by lazy { RxRelay(getString(R.string.settings)) }

    override var dataFragment: AbstractPostFragment = SettingsFragment()
}
