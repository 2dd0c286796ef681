/*
 * Reloads the group list on every text change, storing the trimmed query as the search name and
 * clearing fetchInProgress so the loading view appears.
 */
package app.click.group

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment

class GroupSearchWatcher(private val fragment: GroupFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Throws if the text is null.
        fragment.viewModel.searchName = s!!.toString().trim()
        fragment.viewModel.fetchInProgress = false
        fragment.loadGroups()
    }
}
