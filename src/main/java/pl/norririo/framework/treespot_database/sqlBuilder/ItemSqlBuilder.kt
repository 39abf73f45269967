package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemHasItemTable
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemTable.Columns.Companion as Item
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable
import pl.norririo.framework.treespot_database.tables.treespotTable.PlannerTable
import pl.norririo.framework.treespot_database.tables.treespotTable.TripTable
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * The query of items (places, trips, events, articles): with* add column groups, filterBy* set
 * the conditions, sortBy* the order. Result columns are named as the item table names them.
 */
class ItemSqlBuilder : BaseSqlBuilder() {

    override fun idColumn() = Item.ID

    override fun getTableName() = ItemTable.TABLE_NAME

    /**
     * The columns of a list row.
     */
    fun withSimple() = with(
        Item.TYPE, Item.CATEGORY_ID, Item.NAME, Item.ADDRESS, Item.CITY, Item.RECOMMENDED,
        Item.LATITUDE, Item.LONGITUDE, Item.PHOTO_ID, Item.WEIGHT
    )

    fun withName() = with(Item.NAME)

    fun withCategoryId() = with(Item.CATEGORY_ID)

    /**
     * has_photo is 1 for an item with a main photo.
     */
    fun withHasPhoto() = with(HAS_PHOTO)

    fun withAddress() = with(Item.ADDRESS, Item.CITY)

    fun withPhotoId() = with(Item.PHOTO_ID)

    fun withDateStart() = with(Item.DATE_START)

    fun withDateEnd() = with(Item.DATE_END)

    fun withDateAdd() = with(Item.DATE_ADD)

    fun withDateModify() = with(Item.DATE_MODIFY)

    /**
     * Length, duration and difficulty; only trips have them, so the query keeps trips only.
     */
    fun withTripAttributes() = apply {
        join(TripTable.TABLE_NAME, TripTable.Columns.ITEM_ID, Item.ID)
        columns.addAll(listOf(TripTable.Columns.LENGTH, TripTable.Columns.DURATION, TripTable.Columns.DIFFICULTY))
    }

    /**
     * Every column of an item, with the ids of its multimedia of each type, comma separated, under
     * the type's specificColumnName.
     */
    fun withAllForItem() = withSimple().with(
        Item.DESCRIPTION, Item.PHONE, Item.EMAIL, Item.WWW,
        Item.DATE_START, Item.DATE_END, Item.DATE_ADD, Item.DATE_MODIFY
    ).apply {
        MultimediaType.values().filter { it != MultimediaType.ERROR }.forEach {
            columns.add(
                "(SELECT group_concat(${MultimediaTable.Columns.ID}) FROM ${MultimediaTable.TABLE_NAME} " +
                    "WHERE ${MultimediaTable.Columns.ITEM_ID} = ${Item.ID} AND ${MultimediaTable.Columns.TYPE} = ${it.value})" +
                    " as ${it.specificColumnName}"
            )
        }
    }

    fun filterById(func: (ItemColumn) -> FilterOption) = filter(Item.ID, func)

    /**
     * On the item type, whose values are ItemType and CategoryType texts.
     */
    fun filterByType(func: (ItemColumn) -> FilterOption) = filter(Item.TYPE, func)

    fun filterByMainCategoryId(func: (ItemColumn) -> FilterOption) = filter(Item.CATEGORY_ID, func)

    fun filterByRecommended(func: (ItemColumn) -> FilterOption) = filter(Item.RECOMMENDED, func)

    /**
     * Dates compare as text "yyyy-MM-dd HH:mm:ss".
     */
    fun filterByStartDate(func: (ItemColumn) -> FilterOption) = filter(Item.DATE_START, func)

    /**
     * Keeps the items the user put in the planner.
     */
    fun filterByPlanner() = apply {
        join(PlannerTable.TABLE_NAME, PlannerTable.Columns.ITEM_ID, Item.ID)
        filterOn(PlannerTable.Columns.TYPE) { FilterOption.EQ(it, PlannerType.REGULAR_TREESPOT.text) }
    }

    /**
     * Keeps the items joined with item [id] in item_has_item: with [related] the items that item
     * [id] names (the places on a trip, the place of an event), otherwise the items that name it
     * (the trips through a place).
     */
    fun filterByConnection(id: Int, related: Boolean) = apply {
        val (own, other) = if (related) ItemHasItemTable.Columns.RELATED_ITEM_ID to ItemHasItemTable.Columns.ITEM_ID
        else ItemHasItemTable.Columns.ITEM_ID to ItemHasItemTable.Columns.RELATED_ITEM_ID
        join(ItemHasItemTable.TABLE_NAME, own, Item.ID)
        filterOn(other) { FilterOption.EQ(it, id) }
    }

    fun sortByDateStart(func: (ItemColumn) -> SortOption) = apply { addSort(ItemColumn(Item.DATE_START), func) }

    fun sortByDateModify(func: (ItemColumn) -> SortOption) = apply { addSort(ItemColumn(Item.DATE_MODIFY), func) }

    private fun with(vararg names: String) = apply { columns.addAll(names) }

    private fun filter(name: String, func: (ItemColumn) -> FilterOption) = apply { filterOn(ItemColumn(name), func) }

    companion object {
        private const val HAS_PHOTO = "${Item.PHOTO_ID} IS NOT NULL as has_photo"
    }
}
