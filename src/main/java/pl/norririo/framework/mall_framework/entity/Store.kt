package pl.norririo.framework.mall_framework.entity

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * A shop of the mall: its name, floor level, HTML description, logo (a path on the data server,
 * empty when it has none) and whether it has promotions now.
 */
class Store(val name: String, val level: Int, val description: String, val logo: String, val hasPromotions: Boolean) {

    fun getLogoUrl() = BaseTreespotApplication.manager.baseUrl + logo
}
