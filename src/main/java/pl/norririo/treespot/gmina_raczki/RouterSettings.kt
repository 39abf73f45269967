package pl.norririo.treespot.gmina_raczki

import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**Here is a place to define all parameters of router.
 * Change this values to set proper router settings*/
object RouterSettings : AbstractRouterSettings() {
    override val routerType = RouterType.GPX
    /**
     * Lazy, so the color resource is resolved on first read rather than when this object is
     * created.
     */
    override val selectedTripColor: Int by lazy { BaseTreespotApplication.getColor(R.color.froly) }
    override val segmentColorParamId = 8
    override val selectedTripWidth = 1.0f
}
