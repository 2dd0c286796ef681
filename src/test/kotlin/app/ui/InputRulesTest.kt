/*
 * Tests the input filters and two text helpers: Persian number words and the Joda DateTime adapter
 * for Gson. The type extension hands a filter one keystroke at the end of existing text, the way
 * an EditText calls filter. A null result keeps the input; an empty string refuses it.
 */
package app.ui

import android.text.SpannableString
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputRulesTest {

    /**
     * dstart and dend both equal the length of into, so nothing is selected and the typed text is
     * appended.
     */
    private fun DecimalInputFilter.type(typed: String, into: String) =
        filter(typed, 0, typed.length, SpannableString(into), into.length, into.length)

    @Test
    fun decimalFilterHoldsDigitsDecimalsAndCeiling() {
        // As the cases below show: at most 3 integer digits, at most 2 decimals, and nothing above
        // 500.
        val filter = DecimalInputFilter(3, 2, 500L)

        assertNull(filter.type("3", "12"))
        // 1234 exceeds the 3-digit limit, and the ceiling too.
        assertEquals("", filter.type("4", "123"))
        // 501 has an allowed number of digits but is above 500.
        assertEquals("", filter.type("1", "50"))
        assertNull(filter.type("5", "1.2"))
        // A third decimal is refused.
        assertEquals("", filter.type("6", "1.25"))
        // typed over the selected "12": the selection is replaced, giving 5
        assertNull(filter.filter("5", 0, 1, SpannableString("12"), 0, 2))
    }

    @Test
    fun rangeFilterAcceptsOnlyValuesInsideTheLimits() {
        // The limits are set in either order here, 100 and 1. The cases treat 1 to 100 as the
        // allowed range.
        val filter = NumberRangeFilter().apply { limitA = 100; limitB = 1 }
        fun type(typed: String, into: String) = filter.filter(typed, 0, typed.length, SpannableString(into), into.length, into.length)

        // Accepted: read without its comma, 1,00 is 100, the upper limit itself.
        assertNull(type("0", "1,0"))
        assertNull(type("9", "1"))
        // 101 is above the upper limit.
        assertEquals("", type("1", "10"))
        // Text that is not a number is refused.
        assertEquals("", type("x", "1"))
        // typed over the selected "50": 7, not 507
        assertNull(filter.filter("7", 0, 1, SpannableString("50"), 0, 2))
    }

    @Test
    fun amountsInWordsArePersian() {
        assertEquals("صفر", PersianNumberWords.toPersianWords(0))
        assertEquals("یک هزار", PersianNumberWords.toPersianWords(1000))
        // Groups are joined with و, and a zero group produces no words: 1012000000 gives only the
        // billion and the twelve million.
        assertEquals("دو میلیون و یکصد و پنج هزار", PersianNumberWords.toPersianWords(2105000))
        assertEquals("یک میلیارد و دوازده میلیون", PersianNumberWords.toPersianWords(1012000000))
    }

    @Test
    fun jsonDatesKeepTheirOffset() {
        val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
        // A +03:30 offset checks that an offset that is not a whole number of hours survives the
        // round trip.
        val date = DateTime(2024, 3, 20, 9, 5, DateTimeZone.forOffsetHoursMinutes(3, 30))

        val json = gson.toJson(date)
        // Written as an ISO 8601 string with milliseconds and the original offset, not converted
        // to UTC.
        assertEquals("\"2024-03-20T09:05:00.000+03:30\"", json)
        val back = gson.fromJson(json, DateTime::class.java)
        assertEquals(date.millis, back.millis)
        // The offset comes back as well as the instant, so the adapter keeps the zone, not just
        // the time.
        assertEquals(date.zone.getOffset(date), back.zone.getOffset(back))
    }
}
