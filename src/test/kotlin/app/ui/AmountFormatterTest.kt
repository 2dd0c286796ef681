/*
 * Checks how AmountFormatter writes amounts and how Clock caches the financial year. The settings
 * repository is a dynamic proxy that answers only lastSyncId and findValueOf; any other call
 * throws. findValueOf gives ریال for year 7 and تومان for any other year, so the currency in the
 * output shows which year Clock reported. Clock keeps the year in the static Clock.cachedValue, so
 * every test starts and ends with that cache cleared.
 */
package app.ui

import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import org.robolectric.RuntimeEnvironment
import app.dao.SettingsRepository
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AmountFormatterTest {

    /**
     * The year id that lastSyncId returns. A test changes it to show that Clock keeps serving its
     * cached value.
     */
    private var yearId = 7L
    /**
     * Counts lastSyncId calls, which shows how often Clock really reads the settings.
     */
    private var lookups = 0

    /** Settings that know one financial year, 7, whose currency is ریال. */
    private val settings = Proxy.newProxyInstance(
        SettingsRepository::class.java.classLoader, arrayOf(SettingsRepository::class.java)
    ) { _, method, args ->
        when (method.name) {
            "lastSyncId" -> { lookups++; yearId }
            "findValueOf" -> if (args[0] == 7L) "ریال" else "تومان"
            else -> throw UnsupportedOperationException(method.name)
        }
    } as SettingsRepository

    /**
     * Runs both before and after each test because cachedValue is static. Clearing it at both ends
     * stops a year cached elsewhere from deciding the currency here.
     */
    @Before
    @After
    fun forgetYear() {
        Clock.cachedValue = null
    }

    /**
     * Builds a new formatter on each call, all over the same proxy, so every formatter sees the
     * same yearId and lookups.
     */
    private fun formatter() = AmountFormatter(settings, Clock(settings), RuntimeEnvironment.getApplication())

    @Test
    fun amountsAreGroupedAndNegativesTakeATrailingMinus() {
        val formatter = formatter()

        // Digits are grouped in threes with commas.
        assertEquals("1,234,567", formatter.formatAmount(1234567, false, false).toString())
        // A negative amount puts its minus after the digits: -1500 gives 1,500-.
        assertEquals("1,500-", formatter.formatAmount(-1500, false, false).toString())
        assertEquals("0", formatter.formatAmount(0, false, false).toString())
        // With the currency on, a space and the year's currency follow the number, after any
        // trailing minus.
        assertEquals("1,234,567 ریال", formatter.formatAmount(1234567, true, false).toString())
        assertEquals("1,500- ریال", formatter.formatAmount(-1500, true, false).toString())
    }

    @Test
    fun styledAmountsSizeTheNumberAndGreyTheCurrency() {
        // The third argument asks for styling, so the result is Spanned rather than plain text.
        val styled = formatter().formatAmount(-1500, true, true) as Spanned

        assertEquals("1,500- ریال", styled.toString())
        // "1,500-" is 6 characters, so the suffix starts at index 6, which is the space before the
        // currency.
        val suffixStart = "1,500-".length
        // Exactly one colour span exists, and it starts at the suffix.
        val grey = styled.getSpans(0, styled.length, ForegroundColorSpan::class.java).single()
        assertEquals(suffixStart, styled.getSpanStart(grey))
        // The literal is a Long above Int.MAX_VALUE, so it is converted to Int to match
        // foregroundColor.
        assertEquals(0xFF6D6E71.toInt(), grey.foregroundColor)
        // The two size spans are sorted by start position: one starts at 0 for the digits, the
        // other at the suffix for the currency.
        val sizes = styled.getSpans(0, styled.length, AbsoluteSizeSpan::class.java).sortedBy { styled.getSpanStart(it) }
        assertEquals(listOf(0, suffixStart), sizes.map { styled.getSpanStart(it) })
        // the digits are set at 14sp and the currency at 13sp
        assertEquals(listOf(ViewUtils.spToPx(RuntimeEnvironment.getApplication(), 14),
            ViewUtils.spToPx(RuntimeEnvironment.getApplication(), 13)), sizes.map { it.size })
    }

    @Test
    fun theFinancialYearIsReadOnceUntilTheCacheIsCleared() {
        val clock = Clock(settings)
        // The first now() reads lastSyncId once and caches 7.
        assertEquals(7L, clock.now())
        yearId = 9L
        // A new Clock still returns 7 after yearId becomes 9, because the cache is shared by all
        // instances.
        assertEquals(7L, Clock(settings).now())
        // lookups stays at 1, proving the second Clock never asked the settings.
        assertEquals(1, lookups)

        // switching business or year clears the cache
        Clock.cachedValue = null
        // With the cache cleared, the existing clock reads the settings again and gets 9.
        assertEquals(9L, clock.now())
        // For year 9 the proxy answers تومان, so the currency follows the newly read year.
        assertEquals("1,000 تومان", formatter().formatAmount(1000, true, false).toString())
    }
}
