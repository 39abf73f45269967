/*
 * A settings screen that supplies AbstractSettingsFragment with what it needs: a background
 * service class taken from application settings, two activity classes and the checkbox button
 * drawable.
 */
package pl.norririo.treespot.framework.screen.settings

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.settings.AbstractSettingsFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.general.AboutAppActivity
import pl.norririo.treespot.framework.screen.general.WebViewActivity

class SettingsFragment : AbstractSettingsFragment(){
    /**
     * Read from application-wide settings when the fragment is created, not fixed in this class.
     */
    override val backgroundTaskServiceClass: Class<*> = BaseTreespotApplication.settings.backgroundTaskServiceClass
    override val aboutAppActivityClass: Class<*> = AboutAppActivity::class.java
    override val webViewActivityClass: Class<*> = WebViewActivity::class.java
    override val buttonsDrawable: Int = R.drawable.checkbox_selector

}
