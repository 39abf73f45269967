/*
 * Checks which recommended items the list view model emits, and as which list entity class, with
 * or without a category filter and with or without events and shows. Each case builds an item
 * query, passes it to loadItems, waits for a Loaded state and reduces the last emission to
 * "ClassName id" strings, so one assertion covers both order and entity kind.
 */
package pl.norririo.treespot.framework.screen.place.viewModel

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The recommended items of the category screens' pager: each as its kind's list entity.
 */
@RunWith(RobolectricTestRunner::class)
class ItemListViewModelTest {

    @Before
    fun setUp() = TestContent.load()

    /**
     * Returns entries such as "SimpleItem 101" from the last emission, which the wait below
     * guarantees is reached after a Loaded state appeared.
     */
    private fun recommended(withEventsAndShows: Boolean, type: CategoryType? = null): List<String> {
        val viewModel = ItemListViewModel()
        val builder = ItemSqlBuilder().withAllForItem().filterByRecommended { FilterOption.EQ(it, 1) }
        // Only a given type narrows the query; with null the builder stays filtered by the
        // recommended flag alone.
        type?.let { builder.filterByType { column -> FilterOption.EQ(column, it) } }
        viewModel.loadItems(builder, withEventsAndShows)
        val items = viewModel.listEmitter.test()
        // Polls rather than reading at once, because loading finishes later and earlier emissions
        // need not be Loaded.
        TestContent.idleUntil { items.values().any { it is ListScreenModel.Loaded } }
        return items.values().last().data.map { "${it.javaClass.simpleName} ${it.id}" }
    }

    @Test
    fun `trips come as trips, and events only when asked for`() {
        // With the TRIP filter only trip 201 remains, even with events allowed; without a filter,
        // item 301 appears only when withEventsAndShows is true.
        assertEquals(listOf("SimpleTrip 201"), recommended(true, CategoryType.TRIP))
        assertEquals(listOf("SimpleItem 101", "SimpleItem 103", "SimpleItem 105", "SimpleTrip 201"), recommended(false))
        assertEquals(listOf("SimpleItem 101", "SimpleItem 103", "SimpleItem 105", "SimpleTrip 201", "SimpleItem 301"), recommended(true))
    }
}
