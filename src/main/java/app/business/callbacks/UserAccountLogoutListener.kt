/*
 * Handles the sign-out confirmation dialog: cancel closes it, and confirm runs signOutSession on
 * the IO dispatcher and collects its resources in the dialog's lifecycle scope. Success and
 * failure are handled the same way: the spinner is hidden, the dialog is dismissed and the
 * fragment logs out. The user is therefore logged out locally even when the server call fails.
 */
package app.business.callbacks

import androidx.lifecycle.lifecycleScope
import app.ui.click.ConfirmationDialog
import com.garvatia.aino.ui.business.fragment.UserAccountFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.business.account.signOutSession

class UserAccountLogoutListener(
    private val fragment: UserAccountFragment
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        val viewModel = fragment.viewModel
        flow { viewModel.signOutSession(this) }
            .flowOn(Dispatchers.IO)
            .onEach { resource ->
                when {
                    // A loading state only shows the dialog's spinner; states other than loading,
                    // success and failure are ignored.
                    resource.isLoading -> {
                        dialog.showLoading()
                    }

                    resource.isSuccess -> {
                        dialog.hideLoading()
                        dialog.dismiss()
                        fragment.logout()
                    }

                    resource.isFail -> {
                        dialog.hideLoading()
                        dialog.dismiss()
                        fragment.logout()
                    }

                    else -> Unit
                }
            }
            .launchIn(dialog.lifecycleScope)
    }
}
