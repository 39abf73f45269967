package pl.norririo.framework.treespot_framework.filterAndSort

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Picks, on the item param column it is given, the param that holds the colour of a trip's
 * segments.
 */
object NavigationBuilderPreparer : (String) -> FilterOption {
    override fun invoke(column: String): FilterOption =
        FilterOption.EQ(column, BaseTreespotApplication.settings.databaseSettings.routerSettings.segmentColorParamId.toString())
}
