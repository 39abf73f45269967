package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.treespot_framework.entities.ItemCategory

/**
 * A category row of an expandable list that opens into its sub-categories; the category and each
 * sub-category can be checked (the filter dialogs).
 */
class ExpandableItemCategory(val itemCategory: ItemCategoryWithChilds) : Parent<ItemCategory> {

    var parentCheck = false

    /**
     * One check per sub-category, in the order of [getChildList].
     */
    val childCheck: MutableList<Boolean> = MutableList(itemCategory.childCategories.size) { false }

    override fun getChildList(): List<ItemCategory> = itemCategory.childCategories

    override fun isInitiallyExpanded() = false
}
