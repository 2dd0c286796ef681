/*
 * On each text change, copies the trimmed search text into the filter named alias and then reloads
 * contacts from page zero.
 */
package app.contact2

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.contact.fragment.ContactFragment

class ContactSearchWatcher(private val fragment: ContactFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // single throws unless exactly one filter is named alias, and s!! throws if the text is
        // null.
        fragment.viewModel.dateFilters.single { it.name == "alias" }.apply {
            text = s!!.toString().trim()
        }
        fragment.viewModel.hasMore = false
        fragment.page = 0
        fragment.fetchContacts()
    }

    override fun afterTextChanged(s: Editable?) {}
}
