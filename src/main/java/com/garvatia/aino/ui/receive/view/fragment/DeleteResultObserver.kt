/*
 * Reacts to each state emitted by the receive delete flow and drives the confirmation dialog and
 * the fragment. While loading, the dialog shows its loading state. On success the dialog closes, a
 * short message with the receive title appears and the activity goes back. On failure the dialog
 * closes and the error goes to the fragment's handleError.
 */
package com.garvatia.aino.ui.receive.view.fragment

import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import app.ui.ApiErrors
import app.ui.SnackbarUtils

class DeleteResultObserver(
    private val dialog: ConfirmationDialog,
    private val fragment: ReceiveViewFragment
) : suspend (Resource<*>) -> Unit {

    override suspend fun invoke(resource: Resource<*>) {
        // Checks run in order and the first true flag wins, so a resource marked both loading and
        // success only shows loading. A resource with none of the three flags changes nothing.
        when {
            resource.isLoading -> dialog.showLoading()

            resource.isSuccess -> {
                dialog.hideLoading()
                dialog.dismiss()
                SnackbarUtils.make(
                    fragment.parentView,
                    "${fragment.receiveTitle} با موفقیت حذف شد",
                    Snackbar.LENGTH_SHORT,
                    200
                )?.show()
                // If the fragment is no longer attached, activity is null and no back navigation
                // happens.
                fragment.activity?.onBackPressed()
            }

            resource.isFail -> {
                dialog.hideLoading()
                dialog.dismiss()
                fragment.handleError(resource.throwable, resource.status, true)
                // Only for the ChangeCheque status is a long snackbar shown as well, naming the
                // receive title, after handleError has already processed the failure.
                if (resource.status == ApiErrors.ChangeCheque) {
                    SnackbarUtils.make(
                        fragment.parentView,
                        "حذف این ${fragment.receiveTitle} به دلیل تغییر وضعیت" +
                                " چک های مربوط به آن امکان پذیر نیست.",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.show()
                }
            }
        }
    }
}
