/*
 * Creates title relays whose stream begins with a string resource resolved through the
 * application, so subscribers receive that title first.
 */
package pl.norririo.framework.core_treespot_framework.state

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

object TitleProvider{
    fun withSimple(title : Int) : RxRelay<String>{
        return RxRelay(transformer = {
            it.startWith(BaseTreespotApplication.Companion.application.getString(title))
        })
    }
}
