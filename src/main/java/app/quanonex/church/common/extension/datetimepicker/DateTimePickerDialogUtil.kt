package app.quanonex.church.common.extension.datetimepicker

import androidx.annotation.StringRes

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint

import kotlin.ranges.ClosedRange

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * Used as the lower bound when a date picker range has no minimum.
 */
val DISTANT_PAST: DateTime = DateTime.parse("0000-01-01T00:00:00")!!

/**
 * Lower bound for dates that must also be stored in SQL, where years before 1753 are rejected by
 * some date types.
 */
val DISTANT_PAST_IN_SQL: DateTime = DateTime.parse("1753-01-01T12:00:00")!!

/**
 * Used as the upper bound when a date picker range has no maximum.
 */
val DISTANT_FUTURE: DateTime = DateTime.parse("9999-12-31T23:59:59")!!

fun DatePickerDialog.onDateSet(callback: (LocalDate) -> Unit): DatePickerDialog {
    setOnDateSetListener { _, year, month, dayOfMonth ->
        // The picker reports zero-based months.
        val date = LocalDate(year, month + 1, dayOfMonth)
        callback(date)
    }
    return this
}

fun TimePickerDialog.onTimeSet(callback: (LocalTime) -> Unit): TimePickerDialog {
    setOnTimeSetListener { _, hour, minute, _ ->
        val time = LocalTime(hour, minute)
        callback(time)
    }
    return this
}

/** Set the title for this date picker. */
fun DatePickerDialog.title(title: String): DatePickerDialog {
    setTitle(title)
    return this
}

/** Set the title for this time picker. */
fun TimePickerDialog.title(title: String): TimePickerDialog {
    setTitle(title)
    return this
}

/**
 * Enable or disable vibration when a selection is made.
 */
fun DatePickerDialog.vibrateOnChange(enable: Boolean): DatePickerDialog {
    vibrate(enable)
    return this
}

/**
 * Enable or disable vibration when a selection is made.
 */
fun TimePickerDialog.vibrateOnChange(enable: Boolean): TimePickerDialog {
    vibrate(enable)
    return this
}

/** Set the button text for the positive button. */
fun DatePickerDialog.positiveButtonTitle(@StringRes resourceId: Int): DatePickerDialog {
    setOkText(resourceId)
    return this
}

/**
 * Set the inclusive date range from which a date can be selected.
 *
 * @param range The range of available (selectable) dates.
 *
 * @receiver The date picker, on which the range must be set.
 */
fun DatePickerDialog.range(range: ClosedRange<LocalDate>) =
    this.range(range.start, range.endInclusive)

/**
 * Set the inclusive date range from which a date can be selected.
 *
 * @param min The minimum date that can be selected. If not set, dates starting from `DISTANT_PAST`
 * can be chosen.
 *
 * @param max The maximum date that can be selected. If not set, dates up to `DISTANT_FUTURE` can
 * be chosen.
 *
 * @receiver The date picker, on which the range must be set.
 */
fun DatePickerDialog.range(
    min: LocalDate? = null,
    max: LocalDate? = null
) = apply {

    // A missing bound falls back to the distant past or future, so every call replaces both
    // limits, not just the one given.
    val minDateTime = min?.toDateTimeAtStartOfDay() ?: DISTANT_PAST
    setMinDate(minDateTime.toGregorianCalendar())

    val maxDateTime = max?.toDateTimeAtStartOfDay() ?: DISTANT_FUTURE
    setMaxDate(maxDateTime.toGregorianCalendar())
}

/**
 * Set the inclusive time range from which a time can be selected.
 */
fun TimePickerDialog.range(range: ClosedRange<LocalTime>) =
    this.range(range.start, range.endInclusive)

/**
 * Set the inclusive time range from which a time can be selected.
 */
fun TimePickerDialog.range(min: LocalTime, max: LocalTime) = apply {
    // These resolve to the LocalTime overloads below, which convert to Timepoint.
    setMinTime(min)
    setMaxTime(max)
}

fun DatePickerDialog.firstDayOfWeek(startOfWeek: Int) = apply {

    setFirstDayOfWeek(startOfWeek)
}

/**
 * Defaults give one-hour steps; each argument is the step for that unit, so minutes of 60 means
 * whole hours only.
 */
fun TimePickerDialog.interval(hours: Int = 1, minutes: Int = 60, seconds: Int = 60): TimePickerDialog {
    this.setTimeInterval(hours, minutes, seconds)
    // Seconds are only selectable when the interval is shorter than a minute.
    this.enableSeconds(seconds in 1 until 60)
    return this
}

fun LocalTime.toTimePoint() = Timepoint(this.hourOfDay, this.minuteOfHour, this.secondOfMinute)

fun TimePickerDialog.setMinTime(min: LocalTime?): TimePickerDialog {
    // A null minimum resets the limit to midnight, the earliest time of day.
    val timePoint = min?.toTimePoint() ?: Timepoint(0, 0, 0)
    this.setMinTime(timePoint)
    return this
}

fun TimePickerDialog.setMaxTime(max: LocalTime?): TimePickerDialog {
    // A null maximum resets the limit to 23:59:59, the last second of the day.
    val timePoint = max?.toTimePoint() ?: Timepoint(23, 59, 59)
    this.setMaxTime(timePoint)
    return this
}
