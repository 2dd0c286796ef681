/*
 * Turns each edit of the account search box into a fresh account query.
 */
package app.click

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.account.fragment.AccountFragment

class AccountSearchWatcher(private val fragment: AccountFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Whitespace is trimmed, so "  cash " queries "cash"; loading is reset so the observer
        // treats this as a new load.
        fragment.viewModel.query = s!!.toString().trim()
        fragment.viewModel.loading = false
        fragment.refreshAccounts()
    }

    override fun afterTextChanged(s: Editable?) {}

}
