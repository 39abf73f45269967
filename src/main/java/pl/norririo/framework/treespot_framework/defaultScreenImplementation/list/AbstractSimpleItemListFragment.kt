package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * An item list that shows what its [itemSqlBuilder] selects, loaded through [viewModel]; the list
 * screens' tasks (ItemListTaskFactory) narrow the builder and load it.
 */
abstract class AbstractSimpleItemListFragment<T : AbstractSimpleItem> : AbstractPostFragment() {

    abstract val viewModel: AbstractItemListViewModel<T>

    abstract var itemSqlBuilder: ItemSqlBuilder

    /**
     * Loads the builder [builderProvider] gives, which becomes the list's builder.
     */
    fun loadItems(builderProvider: () -> ItemSqlBuilder) {
        itemSqlBuilder = builderProvider()
        viewModel.loadItems(itemSqlBuilder)
    }
}
