/*
 * Holds one date's GMT calendar fields with its millisecond timestamp. Ordering uses only the
 * timestamp, so dates with equal timestamps compare as equal even if other fields differ.
 */
package app.gmtdate

import java.time.DayOfWeek
import java.time.Month

data class GMTDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: DayOfWeek,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: Month,
    val year: Int,
    val timestamp: Long
) : Comparable<GMTDate> {
    override fun compareTo(other: GMTDate): Int = timestamp.compareTo(other.timestamp)

    companion object {
        init {
            // Builds the epoch date once when the class is loaded
            GMTDateFactory.fromTimeMillis(0L)
        }
    }
}
