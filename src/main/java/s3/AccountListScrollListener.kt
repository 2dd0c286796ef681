/*
 * Hides the keyboard and shrinks the extended action button when the list scrolls down. On an
 * upward scroll it extends the button, but only while the button is not shown.
 */
package s3

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvatia.aino.ui.choose.account.AccountChooseFragment

class AccountListScrollListener(private val fragment: AccountChooseFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A dy of zero changes nothing, and a null binding or button turns every branch into a
        // no-op.
        if (dy > 0) {
            ViewUtils.hideKeyboard(fragment)
            if ((fragment.binding?.actionButton as ExtendedFloatingActionButton?)?.isShown == true)
                (fragment.binding?.actionButton as ExtendedFloatingActionButton?)?.shrink()
        } else if (dy < 0 && (fragment.binding?.actionButton as ExtendedFloatingActionButton?)?.isShown == false)
            (fragment.binding?.actionButton as ExtendedFloatingActionButton?)?.extend()
    }
}
