/*
 * Accepts an edit to a number field only if the text it would produce, with commas removed, parses
 * as a Long between limitA and limitB inclusive. Returning null keeps the edit, and returning an
 * empty string drops the inserted text.
 */
package app.ui

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class NumberRangeFilter : InputFilter {
    var limitA: Long = 0

    var limitB: Long = 0
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return try {
            // Strip thousands separators from the current text
            var newVal = dest.subSequence(0, dstart).toString()
              val p=Pattern.compile(",")
            val m=p.matcher(newVal)
            newVal=m.replaceAll("").trim()
            // Add the new string in
            val ss=source.subSequence(start, end).toString()
            val pp=Pattern.compile(",")
            val mm=pp.matcher(ss)
            // This reuses the first matcher on the text after the edited span. For example, with
            // limits 0 and 1000, typing 5 after "1,00" gives 1005, so the edit is dropped.
            newVal += mm.replaceAll("").trim() + m.reset(dest.subSequence(dend, dest.length)).replaceAll("").trim()
            val input = newVal.toLong()
            if (isInRange(limitA, limitB, input)) null else ""
        } catch (nfe: NumberFormatException) {
            ""
        }
    }

    // The bounds may be given in either order
    private fun isInRange(
        from: Long,
        to: Long,
        input: Long
    ): Boolean {
        return if (to > from) from <= input && input <= to else to <= input && input <= from
    }
}
