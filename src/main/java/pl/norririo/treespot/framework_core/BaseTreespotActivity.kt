package pl.norririo.treespot.framework_core

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseTreespotActivity
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

@Generated(isImplementedInPlugin = false)
abstract class BaseTreespotActivity : AbstractBaseTreespotActivity() {

    override val inflater: CoreInflater by lazy {
        val provider = application as BaseTreespotApplication
        provider.getCoreInflaterProvider(context = this)
            .withToolbar(R.layout.toolbar)
    }
}
