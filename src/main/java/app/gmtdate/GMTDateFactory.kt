package app.gmtdate

import java.time.DayOfWeek
import java.time.Month
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Utility class that provides a single method for constructing a [GMTDate] object.
 * This class retrieves date and time components from the calendar system using the GMT time zone,
 * then wraps them into a [GMTDate] instance for convenient date/time handling.
 */
object GMTDateFactory {

    /**
     * GMT (Greenwich Mean Time) [TimeZone] instance.
     * Used as the reference time zone when constructing a [GMTDate] object.
     */
    val gmtTimeZone = TimeZone.getTimeZone("GMT")

    /**
     * Constructs a [GMTDate] from a given timestamp (in milliseconds since epoch).
     *
     * @param timeInMillis The timestamp in milliseconds since January 1, 1970 (Unix epoch).
     *                     If `null`, the current time in GMT is used.
     * @return A [GMTDate] object capturing all relevant date/time fields from the calendar in GMT.
     */
    fun fromTimeMillis(timeInMillis: Long?): GMTDate {
        // Locale.ROOT keeps calendar rules independent of the device locale; with null input the
        // calendar keeps the current time.
        val calendar = Calendar.getInstance(gmtTimeZone, Locale.ROOT).apply {
            if (timeInMillis != null) {
                timeInMillis.let { timeInMillis ->
                    this.timeInMillis = timeInMillis
                }
            }
        }
        // Always 0 for the GMT zone, so timestamp equals the input millis.
        val offset = calendar[Calendar.ZONE_OFFSET] + calendar[Calendar.DST_OFFSET]
        // Calendar.DAY_OF_WEEK runs Sunday=1 to Saturday=7; (d + 5) % 7 maps Monday=2 to 0 and
        // Sunday=1 to 6.
        return GMTDate(
            seconds = calendar[Calendar.SECOND],
            minutes = calendar[Calendar.MINUTE],
            hours = calendar[Calendar.HOUR_OF_DAY],
            // Adjust dayOfWeek index so Monday=0 ... Sunday=6
            dayOfWeek = DayOfWeek.values()[(calendar[Calendar.DAY_OF_WEEK] + 5) % 7],
            dayOfMonth = calendar[Calendar.DAY_OF_MONTH],
            dayOfYear = calendar[Calendar.DAY_OF_YEAR],
            month = Month.values()[calendar[Calendar.MONTH]],
            year = calendar[Calendar.YEAR],
            timestamp = calendar.timeInMillis + offset
        )
    }
}
