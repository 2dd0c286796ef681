/*
 * Handles the confirm and cancel buttons of a dialog that deletes one payment. On confirm it runs
 * DeletePaymentSend inside a flow whose upstream work runs on the IO dispatcher. Each emitted
 * Resource is handled in the fragment's view lifecycle scope, so handling stops when the view is
 * destroyed. The nested collector maps loading, success and failure onto the dialog's spinner, a
 * snackbar, and the fragment's reload or error handling.
 */
package app.payment.list

import androidx.lifecycle.lifecycleScope
import app.payment.DeletePaymentSend
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PaymentDeleteListener(
    private val fragment: PaymentListFragment,
    private val model: ReceivePaymentListModel,
    private val tag: String,
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // DeletePaymentSend receives the flow collector, so it decides which states are emitted.
        // flowOn moves only that upstream send to IO, while onEach runs in the lifecycle scope's
        // context.
        flow { DeletePaymentSend(fragment.viewModel, model.id)(this) }
            .flowOn(Dispatchers.IO)
            .onEach(DeletePaymentCollector(dialog, fragment, tag)::emit)
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    class DeletePaymentCollector(
        private val dialog: ConfirmationDialog,
        private val fragment: PaymentListFragment,
        private val tag: String,
    ) {

        /**
         * States are checked in the order loading, success, fail. A Resource matching none of them
         * is ignored.
         */
        suspend fun emit(value: Resource<*>) {
            if (value.isLoading) {
                dialog.showLoading()
            } else if (value.isSuccess) {
                dialog.hideLoading()
                dialog.dismiss()
                // The trailing number is passed to SnackbarUtils unchanged. make may return null,
                // hence the safe call before show.
                SnackbarUtils.make(
                    fragment.snackbarView,
                    tag + " با موفقیت حذف شد",
                    Snackbar.LENGTH_SHORT,
                    200,
                )?.show()
                // Reloads the report so the list reflects the deletion.
                fragment.loadReport()
            } else if (value.isFail) {
                dialog.dismiss()
                dialog.hideLoading()
                fragment.handleError(value.throwable, value.status, true)
                // A ChangeCheque status adds a long snackbar naming the tag, shown after the
                // generic error handling has already run.
                if (value.status == ApiErrors.ChangeCheque) {
                    SnackbarUtils.make(
                        fragment.snackbarView,
                        "حذف این " + tag + " به دلیل تغییر وضعیت چک های مربوط به آن امکان پذیر نیست.",
                        Snackbar.LENGTH_LONG,
                        500,
                    )?.show()
                }
            }
        }

    }
}
