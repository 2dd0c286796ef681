/*
 * Spells a Long in Persian words by splitting its digits into groups of three from the left. Each
 * nonzero group is named by its hundreds, then by teens or by tens and ones, joined with و, and is
 * followed by the scale word for its position. Groups are chained with the same conjunction, and
 * the last separator is cut off.
 */
package app.ui

import java.util.Locale

object PersianNumberWords {
    private val units = arrayOf(
       "صفر", "یک", "دو", "سه", "چهار",
        "پنج", "شش", "هفت", "هشت", "نه"
    )
    private val tens = arrayOf(
        "", "", "بیست", "سی", "چهل",
        "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"
    )
    private val teens = arrayOf(
        "ده", "یازده", "دوازده", "سیزده",
        "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"
    )
    private val hundreds = arrayOf(
        "", "یکصد", "دویست", "سیصد", "چهارصد",
        "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"
    )
    /**
     * With five entries here, scale words exist only for values of at most 15 digits.
     */
    private val scales = arrayOf("", "هزار", "میلیون", "میلیارد", "تریلیون")

    fun toPersianWords(value: Long): String {
        val valueStr = value.toString()
        val result = StringBuilder()
        if (valueStr.isBlank()) {
            return "صفر"
        }
        val isZero = valueStr == "0"
        if (isZero) {
            return units[0]
        }
        // Left-pad with zeros to a multiple of three digits
        val valueStr2 =
            String.format(Locale.ENGLISH, "%0" + ((valueStr.length - 1) / 3 + 1) * 3 + "d", value)
        // For example, 1250 has 4 digits, so the padded text is 001250, which gives two groups and
        // scaleCount 1.
        val scaleCount = valueStr2.length / 3 - 1
        for (i in 0..scaleCount) {
            val part = valueStr2.substring(i * 3, i * 3 + 3)
            val partValue = part.toInt()
            // Zero groups are skipped together with their scale word, so 1000005 names no
            // thousands.
            if (partValue != 0) {
                val hundredPart = partValue / 100
                val rest = partValue % 100
                val hundredWords = if (hundredPart != 0) "${hundreds[hundredPart]} و " else ""
                val restWords = when {
                    rest < 20 && rest >= 10 -> hundredWords + teens[rest - 10]
                    else -> {
                        val tenPart = rest / 10
                        val onePart = rest % 10
                        var words = hundredWords
                        if (tenPart != 0) words += "${tens[tenPart]} و "
                        if (onePart != 0) words += "${units[onePart]} و "
                        // A nonzero group always leaves at least one term, so cutting the trailing
                        // three-character separator keeps a word. For example, 300 becomes just
                        // the hundreds word.
                        words.substring(0, words.length - 3)
                    }
                }
                result.append(restWords).append(" ")
                    .append(scales[scaleCount - i]).append(" و ")
            }
        }
        return result.substring(0, result.length - 3)
    }
}
