/*
 * Calendar and Date helpers for leap-year checks, fixed-pattern formatting, same-day comparison
 * and minute-of-day arithmetic.
 */
package pl.norririo.framework.core.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

val Calendar.isLeapYear: Boolean
    get() =
        (get(Calendar.YEAR) % 4 == 0 && get(Calendar.YEAR) % 100 !=0) ||
        get(Calendar.YEAR) % 400 == 0

fun Date.toDefaultString(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) =
        dateFormat.format(this)!!

fun Date.toDefaultStringWithoutHours(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")) =
        dateFormat.format(this)!!

fun Date.compareIgnoringHours(newDate: Date) =
        newDate.year == this.year &&
        newDate.month == this.month &&
        newDate.date == this.date

/**
 * For 14:35 this yields 14 * 60 + 35 = 875.
 */
fun Calendar.currentTimeToMinutesAfterMidnight() =
        get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)

/**
 * 7 becomes "07", and two-digit values pass through unchanged.
 */
fun Int.add0IfSingleNumber() = "%02d".format(this)
