/*
 * Configures the generic item detail view model for articles, loading items through a repository
 * built on the plain item converter and querying their multimedia.
 */
package pl.norririo.treespot.framework.screen.article.detail

import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.sorter.SortOption

open class ArticleDetailViewModel : AbstractItemDetailViewModel<Item>() {

    override val itemRepository = ItemRepository(ItemConverter())

    /**
     * Multimedia rows are narrowed by type and item id, then returned in ascending ordinary order.
     */
    override val multimediaSqlBuilder = MultimediaSqlBuilder()
        .withType()
        .withItemId()
        .sortByOrdinary {
            SortOption.ASC(it)
        }

}
