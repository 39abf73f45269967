/*
 * Pairs a comparison function with a name and id, and yields a matching parcelable sort option.
 */
package pl.norririo.framework.core_treespot_framework.collectionSort

import pl.norririo.library.baseEntity.IdentifiableEntity

class CollectionComparator<in T : IdentifiableEntity>(
    var name: String,
    val id: Int,
    val comparator: (T, T) -> Int
) {
    fun createCollectionSortOption() = CollectionSortOption(name, id)
}
