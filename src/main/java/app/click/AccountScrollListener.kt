/*
 * Collapses the account screen's action button and hides the keyboard while the list scrolls
 * forward, and expands the button again when the list scrolls back.
 */
package app.click

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.garvatia.aino.ui.account.fragment.AccountFragment

class AccountScrollListener(private val fragment: AccountFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A zero dy, as from a layout pass, changes nothing.
        if (dy > 0) {
            ViewUtils.hideKeyboard(fragment)
            if (fragment.binding?.actionButton?.isShown == true) {
                fragment.binding?.actionButton?.shrink()
            }
        } else if (dy < 0) {
            if (fragment.binding?.actionButton?.isShown == true) {
                fragment.binding?.actionButton?.extend()
            }
        }
    }
}
