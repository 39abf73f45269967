/*
 * Marks calendar days with a dot: the calendar calls shouldDecorate for each day, and decorate
 * adds a primary-colored dot of radius 6 to every day found in dates.
 */
package pl.norririo.treespot.framework.screen.event.list

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.framework.R

class EventDecorator(var dates: List<CalendarDay>) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // A null day is never in the list, so it gets no dot.
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(DotSpan(6f, BaseTreespotApplication.getColor(R.color.colorPrimary)))
    }
}
