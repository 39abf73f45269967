/*
 * Opens the event list from the intro screen's events button. Location is disabled and one past
 * event is inserted first. The test checks the list order, the first row's time and the days the
 * calendar decorator marks. It then picks a single day and two ranges, confirms each and waits for
 * the list to narrow. All dates come from day() relative to today, so the expectations hold on any
 * run date.
 */
package pl.norririo.treespot.framework.screen.event.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.intro.IntroActivity

/**
 * The event list as the home menu opens it: events from now on, their days marked on the calendar,
 * and a day or a range of days picked there narrowing the list.
 */
@RunWith(RobolectricTestRunner::class)
class EventListScreenTest {

    /**
     * Gives today shifted by offset days at hour:00. Seconds are left as they are. For example,
     * day(-2, 10) is two days ago at 10:00.
     */
    private fun day(offset: Int, hour: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, offset)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
    }

    @Test
    fun `events come from now on with their dates and marked days, a picked day keeps its events and a range, picked either way, those of its days`() {
        TestContent.load()
        // The location state is set before the screen opens, so the list is built with location
        // disabled.
        LastLocation.lastUserLocation = LocationState.Disabled
        // Event 399 ran two days ago from 10:00 to 12:00, and it is absent from every expected
        // list below.
        TreespotDatabaseManager.currentDatabase.writableDatabase.execSQL(
            "INSERT INTO item (id, type, category_id, name, date_start, date_end) VALUES (399, 'event', 9, 'Dawny festyn', ?, ?)",
            arrayOf(day(-2, 10).time.toDefaultString(), day(-2, 12).time.toDefaultString())
        )
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.intro_events).performClick()
        val screen = Robolectric.buildActivity(EventListActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
        val events = { (screen.dataFragment as EventListFragment).adapter.objects.map { it.id } }
        // Only the four upcoming events are listed, in this order.
        TestContent.idleUntil { events() == listOf(303, 301, 302, 304) }
        // The row's start text ends, after its first space, with the time range.
        assertEquals("19:00-21:00", screen.findViewById<RecyclerView>(R.id.list).getChildAt(0).findViewById<TextView>(R.id.item_date_start).text.toString().substringAfter(' '))
        // The decorator marks the days 1, 3, 7 and 14 days from today, in that order.
        assertEquals(listOf(1, 3, 7, 14).map { CalendarDay.from(day(it)) }, screen.eventDecorator.dates)

        // Selecting the single day three days ahead and confirming keeps only event 301.
        screen.findViewById<MaterialCalendarView>(R.id.calendar_view).setDateSelected(day(3), true)
        screen.findViewById<View>(R.id.confirm).performClick()
        TestContent.idleUntil { events() == listOf(301) }

        // Taps on days as the calendar's day views hand them on: in range mode the second closes a
        // range (its days listed unsorted), a third starts anew.
        val calendar = screen.findViewById<MaterialCalendarView>(R.id.calendar_view).apply { clearSelection() }
        // onDateClicked is not public, so reflection is used to tap days as the day views would.
        val tap = MaterialCalendarView::class.java.getDeclaredMethod("onDateClicked", CalendarDay::class.java, Boolean::class.javaPrimitiveType).apply { isAccessible = true }
        // Tapping 1 and then 7 closes a range, which lists 303, 301 and 302.
        listOf(1, 7).forEach { tap.invoke(calendar, CalendarDay.from(day(it)), true) }
        screen.findViewById<View>(R.id.confirm).performClick()
        TestContent.idleUntil { events() == listOf(303, 301, 302) }
        // A third tap starts a new range. Tapping 14 and then 3 picks that range backwards and
        // lists 301, 302 and 304.
        listOf(14, 3).forEach { tap.invoke(calendar, CalendarDay.from(day(it)), true) }
        screen.findViewById<View>(R.id.confirm).performClick()
        TestContent.idleUntil { events() == listOf(301, 302, 304) }
    }
}
