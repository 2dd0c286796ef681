/*
 * Deletes one invoice once the user confirms a dialog, then reports the result. The confirm path
 * matches the checkout listener: the view model's delete flow runs upstream on IO, and each
 * Resource goes to DeleteResultHandler in the view lifecycle scope. Success shows a short snackbar
 * and reloads the list. Failure closes the dialog, hands the error to the fragment, and adds a
 * longer snackbar for two specific statuses.
 */
package app.invoice.list

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.ApiErrors
import app.ui.SnackbarUtils

class InvoiceDeleteListener(
    private val fragment: InvoiceListFragment,
    private val model: InvoiceListModel
) : ConfirmationDialog.ConfirmationListener {
    /**
     * Cancel only closes the dialog; nothing is deleted.
     */
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        fragment.viewModel.deleteInvoice(model.id)
            .flowOn(Dispatchers.IO)
            .onEach(DeleteResultHandler(dialog, fragment))
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    class DeleteResultHandler(
        private val dialog: ConfirmationDialog,
        private val fragment: InvoiceListFragment
    ) : suspend (Resource<*>) -> Unit {
        /**
         * A Resource that is not loading, success or fail leaves the dialog as it is.
         */
        override suspend fun invoke(result: Resource<*>) {
            if (result.isLoading) {
                dialog.showLoading()
            } else if (result.isSuccess) {
                dialog.hideLoading()
                dialog.dismiss()
                SnackbarUtils.make(
                    fragment.snackbarView,
                    "فاکتور با موفقیت حذف شد",
                    Snackbar.LENGTH_SHORT,
                    200
                )?.show()
                // The list reloads after the snackbar is shown, so the deleted row drops out of
                // the table.
                fragment.loadInvoices()
            } else if (result.isFail) {
                // The dialog closes first, so it is gone before any error UI from handleError or
                // the snackbars below appears.
                dialog.dismiss()
                dialog.hideLoading()
                fragment.handleError(result.throwable, result.status, true)
                // Only these two statuses add a long snackbar on top of handleError; any other
                // failure status relies on handleError alone.
                if (result.status == ApiErrors.InvoiceHasPayment) {
                    SnackbarUtils.make(
                        fragment.snackbarView,
                        "حذف این فاکتور به دلیل ثبت پرداخت امکان پذیر نیست",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.show()
                } else if (result.status == ApiErrors.InvoiceHasReceive) {
                    SnackbarUtils.make(
                        fragment.snackbarView,
                        "حذف این فاکتور به دلیل ثبت دریافت امکان پذیر نیست",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.show()
                }
            }
        }
    }
}
