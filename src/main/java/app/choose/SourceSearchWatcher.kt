/*
 * Reruns the source search on every text change by storing the trimmed text as the filter,
 * clearing isEmpty and calling loadSources. The before and after hooks do nothing.
 */
package app.choose

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.choose.SourceChooseFragment

class SourceSearchWatcher(private val fragment: SourceChooseFragment): TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence throws, and trimming makes "  ab " filter as "ab".
        fragment.viewModel.filterText = s!!.toString().trim()
        // Clearing isEmpty lets the next loading emission disable refresh and show the loading
        // placeholder.
        fragment.viewModel.isEmpty = false
        fragment.loadSources()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
