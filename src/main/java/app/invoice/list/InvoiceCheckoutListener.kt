/*
 * Turns a confirmed dialog into a request that toggles one invoice's checkout state, and shows the
 * outcome. On confirm, the view model's flow for the invoice id runs upstream on the IO
 * dispatcher. Each emitted Resource goes to CheckoutResultHandler, collected in the view lifecycle
 * scope so collection ends with the fragment's view. On success the handler starts a second flow
 * for the invoice's general details, feeds it to CheckoutSuccessSnackbar, and reloads the list.
 */
package app.invoice.list

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.InvoiceGeneralDetails
import com.garvatia.aino.model.InvoiceListModel
import app.invoice.details.AnyResource as Resource
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.SnackbarUtils

class InvoiceCheckoutListener(
    private val fragment: InvoiceListFragment,
    private val model: InvoiceListModel
) : ConfirmationDialog.ConfirmationListener {
    /**
     * Cancel only closes the dialog; no request is started.
     */
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // flowOn moves only the upstream request to IO; the onEach handler runs in the lifecycle
        // scope's context, where it touches the dialog and views.
        fragment.viewModel.changeInvoiceCheckout(model.id)
            .flowOn(Dispatchers.IO)
            .onEach(CheckoutResultHandler(dialog, fragment, model))
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    class CheckoutResultHandler(
        private val dialog: ConfirmationDialog,
        private val fragment: InvoiceListFragment,
        private val model: InvoiceListModel
    ) : suspend (Resource) -> Unit {
        /**
         * Checked in the order loading, success, fail; a Resource matching none of these is
         * ignored.
         */
        override suspend fun invoke(result: Resource) {
            if (result.isLoading) {
                dialog.showLoading()
            } else if (result.isSuccess) {
                dialog.hideLoading()
                dialog.dismiss()
                // The snackbar text comes from freshly fetched details rather than from model, so
                // it reflects the state after the toggle; this flow runs on its own and may finish
                // after loadInvoices starts.
                fragment.viewModel.getInvoiceGeneralDetails(model.id)
                    .onEach(
                        CheckoutSuccessSnackbar(fragment)
                    ).launchIn(fragment.viewLifecycleOwner.lifecycleScope)
                fragment.loadInvoices()
            } else if (result.isFail) {
                // The error goes to the fragment before the dialog is closed.
                fragment.handleError(result.throwable, result.status, true)
                dialog.hideLoading()
                dialog.dismiss()
            }
        }

        class CheckoutSuccessSnackbar(
            private val fragment: InvoiceListFragment
        ) : suspend (InvoiceGeneralDetails) -> Unit {
            /**
             * Only one word of the message changes, picked by is_checkout.
             */
            override suspend fun invoke(result: InvoiceGeneralDetails) {
                SnackbarUtils.make(
                    fragment.snackbarView,
                    "تغییر وضعیت فاکتور به تسویه " + (if (result.is_checkout) "شده" else "نشده") + " با موفقیت انجام شد",
                    Snackbar.LENGTH_SHORT,
                    200
                )?.show()
            }
        }
    }
}
