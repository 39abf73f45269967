/*
 * Shows a list of events with a calendar in a sliding panel: days that have events get a marker,
 * and confirming a picked day or range reloads the list with a start-date filter. onCreate wires
 * the panel toggle, sets up the calendar and, on confirm, turns the selection into an action for
 * the list fragment. That action runs at once or waits in the fragment's transmitter queue.
 * onItemsLoaded fills the shared eventDecorator from loaded events so the calendar can mark their
 * days.
 */
package pl.norririo.treespot.framework.screen.event.list

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Calendar
import java.util.Date
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.base.BaseTreespotListActivity

/**
 * Activity for Events list.
 */
class EventListActivity : BaseTreespotListActivity(), OnItemsListener {

    override val layoutId = R.layout.activity_event_list

    /**
     * Resolved lazily on first access, so ViewModelProviders is reached only once the activity
     * exists.
     */
    override val viewModel: AbstractItemListViewModel<*> by lazy {
        ViewModelProviders.of(this).get(EventListViewModel::class.java)
    }

    /**
     * Filters reach this fragment only while it is an EventListFragment; the type checks on
     * confirm skip any other fragment.
     */
    override var dataFragment: AbstractPostFragment = EventListFragment()

    /**
     * Starts with no dates and is filled by onItemsLoaded on the first load that gives at least
     * one dated event; later loads leave it unchanged.
     */
    val eventDecorator = EventDecorator(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tapping the calendar view toggles the sliding panel open or closed.
        findViewById<View>(R.id.calendar)?.apply {
            setOnClickListener {
                this@EventListActivity.findViewById<FullScreenAwareSlidingPanel>(R.id.calendar_sliding_panel)?.apply {
                    if (isExpanded) collapse() else expand()
                }
            }
        }
        // Null when either view is missing or is not a MaterialCalendarView; setup is then
        // skipped, and confirm only collapses the panel.
        val calendarView = findViewById<FullScreenAwareSlidingPanel>(R.id.calendar_sliding_panel)
            ?.findViewById<View>(R.id.calendar_view) as? MaterialCalendarView
        calendarView?.apply {
            addDecorator(eventDecorator)
            // A day or a range of days is picked (this calendar takes the mode in code only).
            selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
            val now = Calendar.getInstance()
            // Days before the first of the current month cannot be picked.
            state()?.edit()?.setMinimumDate(CalendarDay.from(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1))?.commit()
        }

        findViewById<View>(R.id.confirm)?.apply {
            setOnClickListener {
                // Null only when calendarView is null, so no filter is built then.
                val selectedDates = calendarView?.selectedDates
                if (selectedDates != null) {
                    when {
                        // The earliest and latest selected dates become the range bounds, from 00:00
                        // of the earliest to 23:59 of the latest (the calendar lists them unsorted).
                        selectedDates.size > 1 -> {
                            // For a picked 10th and 7th of a month, the bounds become the 7th at
                            // 00:00 and the 10th at 23:59; seconds and milliseconds keep the
                            // current clock values.
                            val dateStart = selectedDates.minBy { it.date }.convertToCalendar().apply {
                                set(Calendar.HOUR_OF_DAY, 0)
                                set(Calendar.MINUTE, 0)
                            }
                            val dateFinish = selectedDates.maxBy { it.date }.convertToCalendar().apply {
                                set(Calendar.HOUR_OF_DAY, 23)
                                set(Calendar.MINUTE, 59)
                            }
                            val transmitter = dataFragment.onViewCreatedTransmitter
                            // Replaces itemSqlBuilder from baseBuilder rather than adding to it,
                            // so an earlier date filter is dropped; both bounds are strict (GT and
                            // LT).
                            val action: EventListFragment.() -> Unit = {
                                val formattedStart = dateStart.time.toDefaultString()
                                val formattedEnd = dateFinish.time.toDefaultString()
                                itemSqlBuilder = baseBuilder.filterByStartDate { FilterOption.GT(it, formattedStart).addAnd(FilterOption.LT(it, formattedEnd)) }
                                loadItems { itemSqlBuilder }
                            }
                            val fragment = transmitter.fragment
                            // Run now if the fragment's view is ready, otherwise queue until it is
                            if (fragment is EventListFragment) {
                                if (!transmitter.methodExecuted) {
                                    // The unchecked cast fits the queue's Fragment receiver type;
                                    // it holds because the queued action is run later with this
                                    // EventListFragment as its receiver.
                                    transmitter.fragmentRunnables.add(action as Fragment.() -> Unit)
                                } else {
                                    fragment.action()
                                }
                            }
                        }
                        // A single day uses the same day for both bounds, from 00:00 to 23:59.
                        selectedDates.size == 1 -> {
                            val dateStart = selectedDates.first().convertToCalendar().apply {
                                set(Calendar.HOUR_OF_DAY, 0)
                                set(Calendar.MINUTE, 0)
                            }
                            val dateFinish = selectedDates.first().convertToCalendar().apply {
                                set(Calendar.HOUR_OF_DAY, 23)
                                set(Calendar.MINUTE, 59)
                            }
                            val transmitter = dataFragment.onViewCreatedTransmitter
                            val action: EventListFragment.() -> Unit = {
                                val formattedStart = dateStart.time.toDefaultString()
                                val formattedEnd = dateFinish.time.toDefaultString()
                                itemSqlBuilder = baseBuilder.filterByStartDate { FilterOption.GT(it, formattedStart).addAnd(FilterOption.LT(it, formattedEnd)) }
                                loadItems { itemSqlBuilder }
                            }
                            val fragment = transmitter.fragment
                            // Run now if the fragment's view is ready, otherwise queue until it is
                            if (fragment is EventListFragment) {
                                if (!transmitter.methodExecuted) {
                                    transmitter.fragmentRunnables.add(action as Fragment.() -> Unit)
                                } else {
                                    fragment.action()
                                }
                            }
                        }
                        else -> {
                            val transmitter = dataFragment.onViewCreatedTransmitter
                            // With nothing selected, the list shows events that start after now;
                            // Date() is read when the action runs, not when confirm is tapped.
                            val action: EventListFragment.() -> Unit = {
                                itemSqlBuilder = baseBuilder.filterByStartDate { FilterOption.GT(it, Date().toDefaultString()) }
                                loadItems { itemSqlBuilder }
                            }
                            val fragment = transmitter.fragment
                            // Run now if the fragment's view is ready, otherwise queue until it is
                            if (fragment is EventListFragment) {
                                if (!transmitter.methodExecuted) {
                                    transmitter.fragmentRunnables.add(action as Fragment.() -> Unit)
                                } else {
                                    fragment.action()
                                }
                            }
                        }
                    }
                }
                // The panel collapses after every confirm, whichever branch ran and even when no
                // calendar was found.
                this@EventListActivity.findViewById<FullScreenAwareSlidingPanel>(R.id.calendar_sliding_panel)?.collapse()
            }
        }
    }

    /**
     * Called as OnItemsListener with each loaded batch; markers are set only while the decorator
     * still has no dates.
     */
    override fun onItemsLoaded(items: List<SimpleEvent>) {
        if (eventDecorator.dates.isEmpty()) {
            val calendarView = findViewById<FullScreenAwareSlidingPanel>(R.id.calendar_sliding_panel)
                ?.findViewById<View>(R.id.calendar_view) as? MaterialCalendarView
            // java.util.Date counts years from 1900, while CalendarDay takes the full year (months
            // from 0 in both), e.g. year 124, month 0, date 5 becomes 2024-01-05.
            // Events without a start date get no marker.
            eventDecorator.dates = items.filter { it.dateStart != null }.map { it.dateStart!!.run { CalendarDay.from(year + 1900, month, date) } }
            // Needed so the calendar redraws its markers after the decorator's date list is
            // replaced.
            calendarView?.invalidateDecorators()
        }
    }

    /**
     * Builds a Calendar in the default time zone from the day's year, month and day.
     */
    private fun CalendarDay.convertToCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        // The time of day stays at the current moment until the caller overwrites hour and minute.
        calendar.set(year, month, day)
        return calendar
    }
}
