package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Single
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.converters.MultimediaConverter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * Reads multimedia rows (photos, sounds, streams) from the content database.
 */
class MultimediaRepository : Repository<Multimedia>(MultimediaConverter(), TreespotDatabaseManager) {

    /**
     * Every multimedia row of the item, with all its columns, in their order on the item.
     */
    fun loadMultimedias(itemId: Int): Single<List<Multimedia>> = getAndConvertItems(
        MultimediaSqlBuilder().withAll().filterByItemId { FilterOption.EQ(it, itemId) }.sortByOrdinary { SortOption.ASC(it) }.buildSql()
    )
}
