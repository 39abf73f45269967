/*
 * Adds an IN filter option to the filterer's shared SQL builder. Before the option is added, the
 * builder is prepared for loading segments and colors in navigation mode.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.functions.Function
import pl.norririo.framework.treespot_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class NavigationFilterOptionMapper(private val filterer: RouterSegmentFilterer): Function<FilterOption.IN, DrawIngredientsSqlBuilder>{
    override fun apply(t: FilterOption.IN): DrawIngredientsSqlBuilder {
        filterer.builder.prepareBuilderForDownloadingSegmentsAndColors(NavigationBuilderPreparer)
        return filterer.builder.addFilterOption(t)
    }
}
