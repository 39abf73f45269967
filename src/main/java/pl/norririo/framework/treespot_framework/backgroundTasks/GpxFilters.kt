package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.treespot_database.sqlBuilder.ItemColumn
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The item types whose GPX tracks make up the basic router: the trips.
 */
object GpxItemTypeFilter : (ItemColumn) -> FilterOption {
    override fun invoke(column: ItemColumn) = column.equalTo(ItemType.TRIP)
}

/**
 * The item types whose GPX files are downloaded: the trips.
 */
object GpxDownloadFilter : (ItemColumn) -> FilterOption {
    override fun invoke(column: ItemColumn) = column.equalTo(ItemType.TRIP)
}
