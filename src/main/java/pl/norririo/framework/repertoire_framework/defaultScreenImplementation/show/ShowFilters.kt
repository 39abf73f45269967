package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Narrows a show query to the show [id].
 */
class LoadShowFilter(private val id: Int) : (String) -> FilterOption {
    override fun invoke(column: String) = FilterOption.EQ(column, id)
}

/**
 * Narrows a show time query to the show time [id].
 */
class LoadVenueShowTimeFilter(private val id: Int) : (String) -> FilterOption {
    override fun invoke(column: String) = FilterOption.EQ(column, id)
}
