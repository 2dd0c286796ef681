/*
 * Tests the date and number helpers in ViewUtils under a fixed GMT+3:30 default zone, so the
 * expected strings do not depend on the host's zone. Database times are written with six fraction
 * digits and read back to the same instant. Display dates come out in the Solar Hijri calendar
 * with Persian weekday and month names. Decimals print plainly, and a TextWatcher groups amounts
 * as they are typed.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.google.android.material.textfield.TextInputEditText
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {

    /**
     * Runs before each test, so every format and parse below uses the same zone.
     */
    @Before
    fun tehranTime() {
        // MainActivity fixes the zone at GMT+3:30 for java.util and Joda alike
        val zone = TimeZone.getTimeZone("GMT+3:30")
        TimeZone.setDefault(zone)
        // Joda keeps a default separate from java.util, so both are set; setting only one would
        // leave the other on the host zone.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone))
    }

    @Test
    fun databaseDateTimeKeepsSixFractionDigitsAndReadsBack() {
        val date = DateTime(2024, 3, 5, 14, 7, 9, 123)
        val text = ViewUtils.formatDbDateTime(date)

        // 123 ms becomes .123000: three zeros are added to give six fraction digits.
        assertEquals("2024-03-05 14:07:09.123000", text)
        // Parsing the text gives back the same instant to the millisecond.
        assertEquals(date.millis, ViewUtils.parseDbDateTime(text)!!.millis)
        // null gives an empty string.
        assertEquals("", ViewUtils.formatDbDateTime(null))
    }

    @Test
    fun displayDatesAreSolarHijri() {
        // Nowruz 1403 fell on Wednesday 20 March 2024
        val nowruz = DateTime(2024, 3, 20, 9, 5)

        // Solar Hijri year, month and day, zero-padded and separated by slashes.
        assertEquals("1403/01/01", ViewUtils.formatDateYmd(nowruz))
        // The full form has the weekday, the unpadded day, the month name and the year.
        assertEquals("چهارشنبه 1 فروردین 1403", ViewUtils.formatDateFull(nowruz))
        assertEquals("1 فروردین 1403", ViewUtils.formatDateDayMonthYear(nowruz))
        // The time follows as hours and minutes after a dash.
        assertEquals("چهارشنبه 1 فروردین 1403 - 09:05", ViewUtils.formatDateTimeHi(nowruz))
        // the last day of Esfand 1402 is the day before
        assertEquals("1402/12/29", ViewUtils.formatDateYmd(nowruz.minusDays(1)))
        // null gives an empty string here too.
        assertEquals("", ViewUtils.formatDateYmd(null))
    }

    @Test
    fun decimalsPrintWithoutGroupingOrTrailingZeros() {
        // Trailing zeros are dropped.
        assertEquals("2.5", ViewUtils.formatDouble(2.50))
        // No grouping separators, even above a million.
        assertEquals("1234567.125", ViewUtils.formatDouble(1234567.125))
        // At most eight fraction digits, rounded: 0.123456789 gives 0.12345679.
        assertEquals("0.12345679", ViewUtils.formatDouble(0.123456789))
        // The digits keep their order and a single minus ends up after them: -1-2 gives 12-.
        assertEquals("12-", ViewUtils.stripHyphens("-1-2"))
    }

    @Test
    fun typedAmountsAreGroupedWithCommas() {
        // TextInputEditText needs a Material theme, hence the wrapper around the application.
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light
        )
        val input = TextInputEditText(context)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // After every change, formatAmountInput rewrites the field's text; the watcher itself
            // is passed along with the field.
            override fun afterTextChanged(s: Editable?) = ViewUtils.formatAmountInput(input, 0, this)
        }
        input.addTextChangedListener(watcher)

        input.setText("1234567")
        // Grouped after the text is set.
        assertEquals("1,234,567", input.text.toString())
        input.setText("-1234.5")
        // Here the minus stays in front, unlike AmountFormatter's trailing minus, and the decimal
        // part is not grouped.
        assertEquals("-1,234.5", input.text.toString())
        input.setText(".")
        // A bare point gets a leading zero.
        assertEquals("0.", input.text.toString())
        // more than two decimals are left as typed
        input.setText("1234.567")
        assertEquals("1234.567", input.text.toString())
    }
}
