/*
 * Handles the confirmation dialog for resetting a cheque's status. Confirming starts the view
 * model's reset flow for chequeId, tied to the fragment's view lifecycle. Each emission goes to a
 * new ResetChequeStatusCollector, which drives the dialog's loading state and, on success, shows a
 * snackbar, clears needsRefresh and reloads the cheque. Cancelling only dismisses the dialog.
 */
package app.cheque.dialog

import app.cheque.resetChequeStatus
import androidx.lifecycle.lifecycleScope
import app.ui.click.ConfirmationDialog
import app.ui.SnackbarUtils
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Listener for payment cheque confirmation dialogs
 */
class PaymentChequeDialogListener(
    private val fragment: PaymentChequeViewFragment
) : ConfirmationDialog.ConfirmationListener {
    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // flowOn moves only the upstream work to IO, while onEach runs on the lifecycle scope's
        // dispatcher, where the dialog and views are touched. Collection is cancelled when the
        // view lifecycle is destroyed.
        fragment.viewModel.resetChequeStatus(fragment.viewModel.chequeId)
            .flowOn(Dispatchers.IO)
            .onEach { ResetChequeStatusCollector(dialog, fragment).collect(it) }
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }
    
    /**
     * Handles collection of cheque reset flow
     */
    class ResetChequeStatusCollector(
        private val dialog: ConfirmationDialog,
        private val fragment: PaymentChequeViewFragment
    ) {
        fun collect(resource: Resource<*>) {
            when {
                resource.isLoading -> dialog.showLoading()
                resource.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    SnackbarUtils.make(
                        fragment.snackbarView,
                        "تغییر وضعیت چک به عادی با موفقیت انجام شد",
                        -1,
                        200
                    )?.show()
                    // Clearing needsRefresh first means the reload's loading phase disables
                    // pull-to-refresh in PaymentChequeDataCollector.
                    fragment.viewModel.needsRefresh = false
                    fragment.refreshCheque()
                }
                resource.isFail -> {
                    // On failure the error is reported first, with the refresh flag forced to
                    // true, and then the dialog is closed.
                    fragment.handleError(resource.throwable, resource.status, true)
                    dialog.hideLoading()
                    dialog.dismiss()
                }
            }
        }
    }
}
