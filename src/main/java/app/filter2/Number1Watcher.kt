/*
 * Keeps model.number1 in step with the start field of a number range row as the user types; only
 * onTextChanged does any work.
 */
package app.filter2

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.model.FilterListModel

class Number1Watcher(val model: FilterListModel) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Null or blank text sets number1 to null; text that Double parsing rejects, such as a
        // lone minus sign, throws here and leaves number1 at its previous value.
        try {
            val sequence = s?.toString() ?: ""
            model.number1 = s?.let {
                if (sequence.isBlank()) {
                    null
                } else {
                    sequence.toDouble()
                }
            }

        } catch (e: Exception) {

        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
