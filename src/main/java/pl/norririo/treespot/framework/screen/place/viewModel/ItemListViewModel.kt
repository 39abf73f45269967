/*
 * Keeps the place list on itemRepository and adds a second, mixed pipeline. Each loadItems call
 * pushes a builder and a flag into mixedRelay, which runs the query through MixedItemConverter.
 * For each request listEmitter gets InProgress and then either a Loaded list or an ERROR model.
 * Rows of event or show type are dropped unless the flag is set.
 */
package pl.norririo.treespot.framework.screen.place.viewModel

import android.database.Cursor
import io.reactivex.Observable
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.converters.SimpleTripConverter
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

/**
 * The places of a list screen, and the items of a category screen's recommended pager
 * ([loadItems] with withEventsAndShows, on [listEmitter]).
 */
class ItemListViewModel : AbstractItemListViewModel<SimpleItem>() {

    override val itemRepository = ItemRepository(SimpleItemConverter())

    /**
     * Uses the mixed converter, so each row returns with its type and can be filtered by it.
     */
    private val mixedRepository = Repository(MixedItemConverter(), TreespotDatabaseManager)

    /**
     * switchMap drops a running query when a newer request arrives, so after two quick loadItems
     * calls only the second one's list is emitted. onErrorReturn turns a failure into an ERROR
     * model inside the inner stream, so the relay keeps serving later requests. The filter keeps a
     * row when the flag is set or its type is not dated: with rows of type place, event and trip
     * and the flag false, the place and the trip remain.
     */
    private val mixedRelay = BiRxRelay<Pair<ItemSqlBuilder, Boolean>, ListScreenModel<AbstractSimpleItem>> { requests ->
        requests.switchMap { (builder, withEventsAndShows) ->
            mixedRepository.getAndConvertItems(builder.buildSql())
                .map<ListScreenModel<AbstractSimpleItem>> { rows ->
                    ListScreenModel.Loaded(rows.filter { (type) -> withEventsAndShows || type !in DATED_TYPES }.map { it.second })
                }
                .onErrorReturn { ListScreenModel(state = ListScreenModel.State.ERROR, throwable = it) }
                .toObservable()
                .startWith(ListScreenModel.InProgress())
        }
    }

    /**
     * The items of the latest [loadItems] with withEventsAndShows.
     */
    val listEmitter: Observable<ListScreenModel<AbstractSimpleItem>> = mixedRelay.observable

    /**
     * Loads the items the builder selects, each as its type's list entity (a trip as SimpleTrip,
     * anything else as SimpleItem); events and shows only [withEventsAndShows].
     */
    fun loadItems(sqlBuilder: ItemSqlBuilder, withEventsAndShows: Boolean = false) =
        mixedRelay.pushToRelay(sqlBuilder to withEventsAndShows)

    /**
     * Item rows of any type, with their type (the type column, "" when not selected).
     */
    private class MixedItemConverter : Converter<Pair<String, AbstractSimpleItem>> {
        // Both converters read the same cursor, and the row type decides which result is used.
        private val trips = SimpleTripConverter()
        private val others = SimpleItemConverter()

        override fun convertAll(cursor: Cursor): List<Pair<String, AbstractSimpleItem>> {
            val column = cursor.getColumnIndex("type")
            // Reads every row's type once, in order, and stops when moveToNext fails; with no type
            // column, or a null value, the type is "".
            val types = generateSequence { if (cursor.moveToNext()) if (column < 0) "" else cursor.getString(column).orEmpty() else null }.toList()
            // The loop left the cursor past the last row, so each convertAll below starts again
            // from before the first row.
            cursor.moveToPosition(-1)
            // The whole cursor is converted twice, once as trips and once as other items.
            val asTrips = trips.convertAll(cursor)
            cursor.moveToPosition(-1)
            val asOthers = others.convertAll(cursor)
            // Each row takes the entity at its own index from one of the two lists, so a TRIP row
            // at index 2 takes asTrips[2]; this relies on both converters returning one entity per
            // row in cursor order.
            return types.mapIndexed { i, type -> type to if (type == ItemType.TRIP.text) asTrips[i] else asOthers[i] }
        }
    }

    private companion object {
        /**
         * The text values are compared with the row's type column to recognise events and shows.
         */
        val DATED_TYPES = listOf(ItemType.EVENT.text, CategoryType.SHOW.text)
    }
}
