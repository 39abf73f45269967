package pl.norririo.framework.treespot_framework.treespotConnections

import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder

/**
 * A set of items that a detail screen shows with an item, as the content joins them in
 * item_has_item; getSqlBuilder gives the query of that set for the item with [id].
 */
sealed class ConnectedItem {
    abstract fun getSqlBuilder(id: Int): ItemSqlBuilder

    /**
     * The trips that pass a place, with their trip attributes.
     */
    class TripsOnItem : ConnectedItem() {
        override fun getSqlBuilder(id: Int) = ItemSqlBuilder().withSimple().withTripAttributes().filterByConnection(id, false)
    }

    /**
     * The place where an event happens.
     */
    class PlaceOfEvent : ConnectedItem() {
        override fun getSqlBuilder(id: Int) = ItemSqlBuilder().withSimple().filterByConnection(id, true)
    }

    /**
     * The places on a trip.
     */
    class PlacesOnTrip : ConnectedItem() {
        override fun getSqlBuilder(id: Int) = ItemSqlBuilder().withSimple().filterByConnection(id, true)
    }
}
