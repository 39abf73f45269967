package pl.norririo.framework.treespot_framework.filterAndSort

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds

/**
 * One widget of the filter panel, as the filter view model offers it for a category type.
 */
sealed class FilterModelType {

    /**
     * A button opening the dialog where the [categories] and their sub-categories are checked.
     */
    class CategoryDialog(val categories: List<ItemCategoryWithChilds>) : FilterModelType()

    /**
     * A range of trip lengths in whole kilometres, from 0 to [maxLength].
     */
    class TripLength(val maxLength: Int) : FilterModelType()

    /**
     * A month picker for events.
     */
    object MonthDialog : FilterModelType()
}
