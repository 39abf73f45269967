/*
 * Binds the article list view model to an ItemRepository built with ArticleConverter; everything
 * else is inherited from AbstractItemListViewModel.
 */
package pl.norririo.treespot.framework.screen.article.list

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.treespot.framework.screen.article.ArticleConverter

class ArticleListViewModel : AbstractItemListViewModel<SimpleItem>() {

    override val itemRepository: ItemRepository<SimpleItem> = ItemRepository(ArticleConverter())
}
