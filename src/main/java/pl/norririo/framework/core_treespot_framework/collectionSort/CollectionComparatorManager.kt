/*
 * Resolves a sort option back to its comparator by matching on id alone, so names may differ.
 */
package pl.norririo.framework.core_treespot_framework.collectionSort

import pl.norririo.library.baseEntity.IdentifiableEntity

class CollectionComparatorManager<T : IdentifiableEntity>(
    private val comparatorList: List<CollectionComparator<T>>
) {
    fun getByCollectionSortOption(collectionSortOption: CollectionSortOption) =
        getById(collectionSortOption.id)

    /**
     * The first match wins; null when no comparator has the id.
     */
    fun getById(id: Int) = comparatorList.find { it.id == id }
}
