/*
 * Reads items from the loaded content through ItemRepository with different converters and checks
 * the fields each one fills. These include a whole place with its multimedia, the trips through a
 * place, the place of an event, the places on a trip and an article's custom attributes. Connected
 * items come from CategoryTypeConnectionProvider for an item's category type. Each connection's
 * builder, made for an item id, is then run through a repository with the matching converter.
 */
package pl.norririo.framework.treespot_framework.converters

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.treespotConnections.CategoryTypeConnectionProvider
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.treespot.framework.screen.article.ArticleConverter

@RunWith(RobolectricTestRunner::class)
class ItemConvertersTest {

    @Before
    fun setUp() = TestContent.load()

    /**
     * Loads one item by id with every item column; single fails when the id matches no row or more
     * than one.
     */
    private fun item(id: Int) =
        ItemRepository(ItemConverter()).loadItems(ItemSqlBuilder().withAllForItem().filterById { it.equalTo(id) }).blockingGet().single()

    @Test
    fun aPlaceComesWholeWithItsMultimediaAndTheTripsThroughIt() {
        val place = item(101)

        assertEquals(CategoryType.PLACE, place.categoryType)
        assertEquals(LatLng(53.99145, 22.78905), place.position)
        assertEquals(listOf("Plac Kościelny 1", "87 568 10 01", ""), listOf(place.address, place.phone, place.www))
        assertTrue(place.hasPhoto && place.description.startsWith("<p>Murowany"))
        // Multimedia ids in order, so index 2 below is the item with id 10.
        assertEquals(listOf(1, 8, 10), place.multimediaList.map { it.id })
        assertEquals(MultimediaType.SOUND to "Audioprzewodnik: kościół", place.multimediaList[2].let { it.type to it.title })

        // Only the TripsOnItem connections of place 102's category type are used; each one's
        // builder yields the trips that pass 102.
        val trips = CategoryTypeConnectionProvider.getConnectedItems(item(102).categoryType).filterIsInstance<ConnectedItem.TripsOnItem>()
            .flatMap { ItemRepository(SimpleTripConverter()).loadItems(it.getSqlBuilder(102)).blockingGet() }
        assertEquals(listOf(201, 202), trips.map { it.id })
        // Trip 201's distance, duration, difficulty and category id, turned into doubles so they
        // fit one list.
        assertEquals(listOf(2.5, 40.0, 1.0, 7.0), trips[0].run { listOf(distance, duration.toDouble(), difficulty.toDouble(), categoryId.toDouble()) })
    }

    @Test
    fun thePlaceOfAnEventAndThePlacesOnATripAreListRows() {
        // single requires an event's category type to have exactly one connection, the place of
        // the event.
        val connection = CategoryTypeConnectionProvider.getConnectedItems(item(301).categoryType).single() as ConnectedItem.PlaceOfEvent
        val place = ItemRepository(SimpleItemConverter()).loadItems(connection.getSqlBuilder(301)).blockingGet().single()

        // The whole SimpleItem is compared through equals against the expected values of place
        // 102.
        assertEquals(SimpleItem(102, 1, "Park dworski", "ul. Parkowa 3", "Raczki", 0, "", -1, LatLng(53.9875, 22.7945), 2, 8), place)
        assertEquals(listOf(101, 102), ItemRepository(SimpleItemConverter())
            .loadItems(ConnectedItem.PlacesOnTrip().getSqlBuilder(201)).blockingGet().map { it.id })
        val article = ItemRepository(ArticleConverter()).loadItems(ItemSqlBuilder().withAllForItem().filterById { it.equalTo(401) })
            .blockingGet().single()
        // Only the format of dateAdd is checked: a date and a time as digits, yyyy-MM-dd HH:mm:ss.
        assertTrue((article.customAttributes["dateAdd"] as String).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
    }
}
