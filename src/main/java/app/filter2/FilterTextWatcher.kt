/*
 * Copies the edited field's text into model.text on each change, as the watcher the free-text
 * filter row attaches; the before and after callbacks do nothing.
 */
package app.filter2

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.model.FilterListModel

class FilterTextWatcher(val model: FilterListModel) : TextWatcher {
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
        val sequence = s.toString()
        model.text = sequence
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
