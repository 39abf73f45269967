package pl.norririo.treespot.framework.screen.event.list

import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * The event list's loads: from now on (EventListFragment's base query), then one picked day (the
 * calendar's bounds, as EventListActivity sets them).
 */
@RunWith(RobolectricTestRunner::class)
class EventListViewModelTest {

    private fun day(offset: Int, hour: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, offset)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, if (hour == 23) 59 else 0)
        set(Calendar.SECOND, 0)
    }.time.toDefaultString()

    @Test
    fun `events come from now on earliest first with their dates, and a picked day keeps its events`() {
        DatabaseInterferer.Memory.context = RuntimeEnvironment.getApplication()
        TestContent.load()
        TreespotDatabaseManager.currentDatabase.writableDatabase.execSQL(
            "INSERT INTO item (id, type, category_id, name, date_start, date_end) VALUES (399, 'event', 9, 'Dawny festyn', ?, ?)",
            arrayOf(day(-2, 10), day(-2, 12))
        )
        val viewModel = EventListViewModel()
        val shown = viewModel.itemsEmitter.filter { it is ListScreenModel.Loaded }.map { it.data }.test()
        val builder = ItemSqlBuilder().withSimple().withDateStart().withDateEnd()
            .filterByStartDate { FilterOption.GT(it, Date().toDefaultString()) }
            .sortByDateStart { SortOption.ASC(it) }
            .filterByType { FilterOption.EQ(it, CategoryType.EVENT) }

        viewModel.loadItems(builder)
        TestContent.idleUntil { shown.valueCount() == 1 }
        val events: List<SimpleEvent> = shown.values()[0]
        assertEquals(listOf(303, 301, 302, 304), events.map { it.id })
        assertEquals(day(1, 19), events[0].dateStart!!.toDefaultString())
        assertEquals("19:00-21:00", EventViewHolder.prepareEventDate(events[0].dateStart, events[0].dateEnd).substringAfter(' '))

        viewModel.loadItems(builder.filterByStartDate { FilterOption.GT(it, day(3, 0)).addAnd(FilterOption.LT(it, day(3, 23))) })
        TestContent.idleUntil { shown.valueCount() == 2 }
        assertEquals(listOf(301), shown.values()[1].map { it.id })
    }
}
