/*
 * Resets a received cheque's status to normal after the user confirms a ConfirmationDialog. A
 * confirm click collects the view model's status change flow, and the nested callable object turns
 * each Resource into dialog and fragment updates. Loading shows the spinner. Success hides it,
 * dismisses the dialog, shows a snackbar and reloads the cheque in place rather than leaving the
 * screen. Failure passes the error to the fragment and closes the dialog, with no extra message.
 */
package app.cheque.dialog

import app.cheque.changeStatusToNormal
import app.ui.click.ConfirmationDialog
import app.ui.makeSnackbar
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeViewFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.lifecycle.lifecycleScope

class ReceivedChequeResetListener(
    val fragment: ReceivedChequeViewFragment
) : ConfirmationDialog.ConfirmationListener {

    /**
     * A suspend function type instance, so onEach accepts it as its action, and it holds the
     * dialog and fragment for one request.
     */
    class ReceivedChequeResetCoroutine(
        private val dialog: ConfirmationDialog,
        private val fragment: ReceivedChequeViewFragment,
    ) : suspend (Resource<*>) -> Unit {
        override suspend operator fun invoke(it: Resource<*>) {
            when {
                it.isLoading -> {
                    dialog.showLoading()
                }
                it.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    makeSnackbar(
                        fragment.snackbarView,
                        "تغییر وضعیت چک به عادی با موفقیت انجام شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    )?.show()
                    // needsRefresh is cleared right before refreshCheque, which reloads the cheque
                    // so the new status shows on the same screen.
                    fragment.viewModel.needsRefresh = false
                    fragment.refreshCheque()
                }
                it.isFail -> {
                    // Unlike success, the error is handled before the dialog is closed, and no
                    // status code gets its own snackbar.
                    fragment.handleError(it.throwable, it.status, true)
                    dialog.hideLoading()
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // Follow the status change request's state on the fragment's scope
        fragment.viewModel.changeStatusToNormal(fragment.viewModel.chequeId)
            .onEach(ReceivedChequeResetCoroutine(dialog, fragment))
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
