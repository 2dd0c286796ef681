/*
 * Handles input on the user's session list. A pull-to-refresh reloads the sessions. A tap on a
 * row's sign-out button opens a confirmation dialog, and confirming it hands that row's
 * SessionItem to UserAccountDeleteListener together with the fragment.
 */
package app.business.callbacks

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import app.ui.click.ConfirmationDialog
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.SessionItem
import com.garvatia.aino.ui.business.fragment.UserAccountFragment

/** Refresh and sign-out item-click listener for the user's session list. */
class SessionListListener(private val fragment: UserAccountFragment) :
    SwipeRefreshLayout.OnRefreshListener,
    OnItemChildClickListener {

    override fun onRefresh() {
        // Unlike the backup list, this sets no refresh flag before loading.
        fragment.loadSessions()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is cast before the view id is checked, so the cast runs on every child click,
        // not only sign-out.
        val user = adapter.data[position] as SessionItem
        val id = view.id
        if (id == R.id.btn_sign_out_session) {
            val negativeButton = fragment.getString(R.string.cancel)
            ConfirmationDialog(
                "",
                "آیا با خروج این دستگاه از حساب کاربری خود موافقید؟",
                "خروج دستگاه",
                negativeButton,
                2,
                true,
                UserAccountDeleteListener(fragment, user)
            ).show(fragment.parentFragmentManager, "CustomDialog")
        }
    }
}
