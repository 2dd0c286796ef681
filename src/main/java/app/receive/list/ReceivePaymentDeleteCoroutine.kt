/*
 * Reacts to each state of a delete request by updating the confirmation dialog and the list
 * screen. Loading shows the dialog's spinner. Success closes the dialog, shows a short snackbar
 * built from the title and reloads the list through loadReceivePayments. Failure closes the
 * dialog, passes the error to the fragment's handleError, and adds a long snackbar when the status
 * is ApiErrors.ChangeCheque. ReceivePaymentDeleteListener runs it as the onEach action of the
 * delete flow.
 */
package app.receive.list

import app.ui.click.ConfirmationDialog
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.BaseTransientBottomBar

internal class ReceivePaymentDeleteCoroutine(
    private val dialog: ConfirmationDialog,
    private val fragment: ReceiveListFragment,
    private val title: String,
) : suspend (Resource<*>) -> Unit {
    override suspend fun invoke(resource: Resource<*>) {
        // A resource that matches none of the three flags is ignored and leaves the dialog as it
        // is.
        if (resource.isLoading) {
            this.dialog.showLoading()
        } else if (resource.isSuccess) {
            this.dialog.hideLoading()
            this.dialog.dismiss()
            val message = "${this.title} با موفقیت حذف شد"
            SnackbarUtils.make(
                this.fragment.snackbarView,
                message,
                BaseTransientBottomBar.LENGTH_SHORT,
                200
            )?.show()
            // The list is fetched again so that it reflects the deletion.
            this.fragment.loadReceivePayments()
        } else if (resource.isFail) {
            this.dialog.hideLoading()
            this.dialog.dismiss()
            this.fragment.handleError(
                resource.throwable,
                resource.status,
                showError = true
            )
            // This message is shown after handleError has run, in addition to whatever handleError
            // displays, and explains that related cheques have changed status.
            if (resource.status == ApiErrors.ChangeCheque) {
                val message =
                    "حذف این ${this.title} به دلیل تغییر وضعیت چک های مربوط به آن امکان پذیر نیست."
                SnackbarUtils.make(
                    this.fragment.snackbarView,
                    message,
                    BaseTransientBottomBar.LENGTH_LONG,
                    500
                )?.show()
            }
        }
    }
}
