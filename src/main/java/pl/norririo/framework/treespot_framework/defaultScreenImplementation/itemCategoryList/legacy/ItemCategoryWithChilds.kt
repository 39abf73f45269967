package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.baseEntity.IdentifiableEntity

/**
 * A top-level category with its sub-categories; it is identified by the top-level category.
 */
class ItemCategoryWithChilds(val parentCategory: ItemCategory, val childCategories: List<ItemCategory>) : IdentifiableEntity {
    override val id: Int
        get() = parentCategory.id
}
