package app.quanonex.church.common.extension.datetime

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

/**
 * The current moment in the device's default time zone, the zone the helpers below compare and
 * format in.
 */
fun getNow(): DateTime = DateTime.now()

/**
 * The last millisecond of the same day, e.g. 2024-03-01T23:59:59.999.
 */
fun DateTime.getEndOfDay(): DateTime = withTime(23, 59, 59, 999)

/**
 * ISO 8601 with milliseconds and offset, e.g. "2024-03-01T10:00:00.000+01:00".
 */
fun DateTime.getIsoString(): String = toString()

/**
 * Whether the moment falls on today's date in the device's time zone.
 */
fun DateTime.isToday(): Boolean = withZone(DateTimeZone.getDefault()).toLocalDate() == LocalDate.now()

/**
 * 10:20 becomes 11:00; a time on the whole hour stays as it is.
 */
fun DateTime.roundUpToNearestHour(): DateTime = hourOfDay().roundCeilingCopy()

/**
 * The full date with the day of the week in the device's language, e.g. "vrijdag 1 maart 2024".
 */
fun LocalDate.toEventDetailStyleString(): String = DateTimeFormat.fullDate().print(this)

/**
 * The long date in the device's language, e.g. "1 maart 2024".
 */
fun toGivingDirectDebitDateStyleString(date: LocalDate): String = DateTimeFormat.longDate().print(date)

/**
 * Formats the date with the given [DateUtils] FORMAT_* flags.
 */
fun LocalDate.format(context: Context, flags: Int): String =
    DateUtils.formatDateTime(context, toDateTimeAtStartOfDay().millis, flags)

/**
 * The short time in the device's 12 or 24 hour setting, e.g. "14:05".
 */
fun LocalTime.toShortStyleString(context: Context): String =
    DateFormat.getTimeFormat(context).format(toDateTimeToday().toDate())
