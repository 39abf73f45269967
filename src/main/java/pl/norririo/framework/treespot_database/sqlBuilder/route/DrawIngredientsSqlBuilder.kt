/*
 * Builds a query over trip_has_route_segment, keyed by route_segment_id, that joins each trip's
 * integer item params and its item row and selects the param value. Callers run
 * prepareBuilderForDownloadingSegmentsAndColors before building so the joins and the param filter
 * are in place.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin

class DrawIngredientsSqlBuilder : BaseSqlBuilder() {
    override fun idColumn() = "trip_has_route_segment.route_segment_id"

    override fun getTableName() = "trip_has_route_segment"

    fun prepareBuilderForDownloadingSegmentsAndColors(paramFunc: (String) -> FilterOption): DrawIngredientsSqlBuilder {
        columns.add("value")

        joins.add(
            InnerJoin(
                "item_has_item_param_int",
                "item_has_item_param_int.item_id",
                "trip_has_route_segment.trip_id"
            )
        )
        joins.add(
            InnerJoin(
                "item",
                "item.id",
                "item_has_item_param_int.item_id"
            )
        )

        // paramFunc picks which item_param_id rows are kept, so each segment carries only the
        // chosen parameter's value.
        filterCreator.addToFilter("item_has_item_param_int.item_param_id", paramFunc)
        return this
    }

    /**
     * Overridden only to narrow the return type, so calls chain on this builder.
     */
    override fun addFilterOption(filterOption: FilterOption): DrawIngredientsSqlBuilder {
        super.addFilterOption(filterOption)
        return this
    }
}
