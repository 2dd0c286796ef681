/*
 * Each search-text change sets the chooser's "alias" filter and reloads the contacts.
 */
package app.choose

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.choose.ContactChooseFragment

/**
 * Filters the contact chooser by alias as the search text changes.
 */
class ContactChooseSearchWatcher(private val fragment: ContactChooseFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // single needs exactly one filter named "alias" in dateFilters and throws otherwise; the
        // text is trimmed, so "  ali " filters by "ali".
        fragment.viewModel.dateFilters.single { it.name == "alias" }.text = s.toString().trim()
        fragment.viewModel.isRefresh = false
        fragment.loadContacts()
    }
}
