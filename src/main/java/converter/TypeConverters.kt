/*
 * Turns stored date text back into Joda DateTime values.
 */
package converter

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Room's converter for the date columns: they hold text in the pattern the app writes dates with.
 */
class TypeConverters {
    companion object {
        /**
         * Built once and shared by every call. Text that doesn't match this pattern makes
         * DateTime.parse throw IllegalArgumentException.
         */
        private val format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSSSSS")

        /**
         * A null column gives a null date.
         */
        @JvmStatic
        fun toDateValue(value: String?): DateTime? = value?.let { DateTime.parse(it, format) }
    }
}
