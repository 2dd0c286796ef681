/*
 * Deletes a payment cheque once the user confirms a ConfirmationDialog, and reflects each state of
 * that request in the dialog and the fragment. A confirm click starts the view model's delete flow
 * and collects it, passing every emitted Resource to the nested callable object. Loading shows the
 * dialog's spinner. Success closes the dialog, shows a short snackbar and goes back. Failure
 * closes the dialog, passes the error to the fragment and adds a longer snackbar for two known
 * status codes. Cancel only dismisses the dialog.
 */
package app.cheque.dialog

import app.cheque.deletePaymentCheque
import app.ui.ApiErrors
import app.ui.click.ConfirmationDialog
import app.ui.makeSnackbar
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeViewFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.lifecycle.lifecycleScope

class PaymentChequeDeleteListener(val fragment: PaymentChequeViewFragment) :
    ConfirmationDialog.ConfirmationListener {

    /**
     * Implements a suspend function type, so an instance can be passed straight to onEach, with
     * the dialog and fragment of one request captured in its fields.
     */
    class PaymentChequeDeleteCoroutine(
        private val dialog: ConfirmationDialog,
        private val fragment: PaymentChequeViewFragment
    ) : suspend (Resource<*>) -> Unit {
        override suspend operator fun invoke(it: Resource<*>) {
            when {
                it.isLoading -> {
                    dialog.showLoading()
                }
                it.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    makeSnackbar(fragment.snackbarView, "چک با موفقیت حذف شد", Snackbar.LENGTH_SHORT, 200)?.show()
                    // Back navigation runs through the activity; if the fragment has no activity,
                    // the safe call skips it and the screen stays.
                    fragment.activity?.onBackPressed()
                }
                it.isFail -> {
                    dialog.dismiss()
                    dialog.hideLoading()
                    // The fragment's generic error handling runs for every failure. The extra
                    // snackbar below appears only for ChangeCheque or NotOnlyChequeInPayment, and
                    // any other status gets none.
                    fragment.handleError(it.throwable, it.status, true)
                    if (it.status == ApiErrors.ChangeCheque) {
                        makeSnackbar(
                            fragment.snackbarView,
                            "حذف این چک به دلیل تغییر وضعیت امکان پذیر نیست",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    } else if (it.status == ApiErrors.NotOnlyChequeInPayment) {
                        makeSnackbar(
                            fragment.snackbarView,
                            "حذف این چک به دلیل ثبت چند آیتم در یک سند پرداخت، فقط از طریق گزینه ویرایش امکان پذیر است.",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    }
                }
            }
        }
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // Follow the delete request's state on the fragment's scope
        fragment.viewModel.deletePaymentCheque(fragment.viewModel.chequeId)
            .onEach(PaymentChequeDeleteCoroutine(dialog, fragment))
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
