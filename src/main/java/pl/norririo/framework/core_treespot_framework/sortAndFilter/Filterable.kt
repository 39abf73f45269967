package pl.norririo.framework.core_treespot_framework.sortAndFilter

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A screen part that narrows what it shows by the filter options the filter panel picked.
 */
interface Filterable {
    fun applyFilterOptions(filterOptions: Collection<FilterOption>)
}
