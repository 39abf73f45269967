package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A column of the item query as the filters of ItemSqlBuilder get it: usable wherever a column
 * name is, with the conditions the screens ask for by name.
 */
class ItemColumn(private val name: String) : CharSequence by name {

    fun equalTo(value: Any): FilterOption = FilterOption.EQ(this, value)

    val isEvent: FilterOption get() = equalTo(ItemType.EVENT)

    /**
     * Points of interest are the places.
     */
    val isPoi: FilterOption get() = equalTo(ItemType.PLACE)

    override fun toString() = name
}
