/*
 * Supplies the about-app layout resource to BaseAboutAppFragment through its getLayoutId override.
 */
package pl.norririo.treespot.framework.screen.general

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.aboutApp.BaseAboutAppFragment
import pl.norririo.treespot.framework.R

class AboutAppFragment: BaseAboutAppFragment() {

    private val layoutId = R.layout.about_app_fragment_layout

    /**
     * Returns the same stored layout id on every call.
     */
    override fun getLayoutId() = layoutId
}
