/*
 * Reloads the source list on every text change: it stores the trimmed text as viewModel.filterText
 * and sets isEmpty to false before calling loadData.
 */
package app.source.operation

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.source.fragment.SourceFragment

class SearchTextWatcher(private val fragment: SourceFragment): TextWatcher
{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.viewModel.filterText = s.toString().trim()
        fragment.viewModel.isEmpty = false
        fragment.loadData()
    }
    override fun afterTextChanged(s: Editable?) {}
}
