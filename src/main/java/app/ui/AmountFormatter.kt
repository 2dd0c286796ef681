/*
 * Turns a signed Long amount into display text: the absolute value is grouped with US-style
 * commas, a minus sign is appended after the digits rather than before, and when asked the current
 * currency symbol follows after a space. Styled output is built from SpannableStrings joined with
 * TextUtils.concat; plain output is an ordinary string. The symbol is read once from the settings
 * repository when the formatter is constructed.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import app.dao.SettingsRepository
import app.util.StringUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * Formats monetary amounts for display, optionally followed by the active currency's name.
 */
class AmountFormatter(
    private val settings: SettingsRepository,
    dao: Clock,
    private val context: Context,
) {

    /**
     * Initialised once at construction from the settings value for the clock's current time; it is
     * a var so callers can replace it, and every later format call uses whatever it holds at that
     * moment.
     */
    var currencySymbol =
        settings.findValueOf(dao.now())

    /**
     * Formats [amountRaw] with thousands separators and an optional currency suffix. When [styled]
     * is true the number and the suffix get separate font sizes and the suffix is grey; otherwise
     * plain text is produced.
     */
    fun format(amountRaw: Long, includeSymbol: Boolean, styled: Boolean) = formatAmount(amountRaw, includeSymbol, styled)

    fun formatAmount(amountRaw: Long, includeSymbol: Boolean, styled: Boolean): CharSequence {
        val isNegative = amountRaw < 0
        var rawValue = abs(amountRaw).toString()
        if (rawValue.contains(",", false)) {
            val commaPattern = Pattern.compile(",")
            rawValue = commaPattern.matcher(rawValue).replaceAll("")
        }

        val value = rawValue.toLong()
        // Locale.US fixes the grouping separator to a comma whatever the device locale; the
        // pattern groups every three digits, so 1234567 becomes 1,234,567.
        val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
        formatter.applyPattern("#,###,###,###")

        if (includeSymbol) {
            val suffix = " $currencySymbol"
            return if (styled) {
                // Example: -1234567 with the symbol and styling gives "1,234,567-" followed by the
                // symbol span; the 14sp size covers only the digits, so the trailing minus keeps
                // the view's own text size.
                if (isNegative) {
                    val main = SpannableString(StringUtils.concat(formatter.format(value), "-"))
                    main.setSpan(
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)), 0,
                        formatter.format(value).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // The suffix, including its leading space, is sized at 13sp and coloured as
                    // one unit.
                    val symbolSpan = SpannableString(suffix)
                    symbolSpan.setSpan(
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)), 0, symbolSpan.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    symbolSpan.setSpan(
                        ForegroundColorSpan(Color.parseColor("#6D6E71")), 0, symbolSpan.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    TextUtils.concat(main, symbolSpan)
                } else {
                    val main = SpannableString(formatter.format(value))
                    main.setSpan(
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 14)), 0,
                        formatter.format(value).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    val symbolSpan = SpannableString(suffix)
                    symbolSpan.setSpan(
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)), 0, symbolSpan.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    symbolSpan.setSpan(
                        ForegroundColorSpan(Color.parseColor("#6D6E71")), 0, symbolSpan.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    TextUtils.concat(main, symbolSpan)
                }
            } else {
                // Plain text with the symbol: -1234567 gives "1,234,567- " followed by the symbol.
                if (isNegative) {
                    formatter.format(value) + "-" + suffix
                } else {
                    StringUtils.concat(formatter.format(value), suffix)
                }
            }
        }

        return if (isNegative) {
            StringUtils.concat(formatter.format(value), "-")
        } else {
            formatter.format(value)
        }
    }
}
