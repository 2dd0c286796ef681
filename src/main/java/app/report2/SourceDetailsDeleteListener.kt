/*
 * Runs the view model's delete flow for the current source when the confirmation dialog is
 * accepted, and reflects each emitted Resource state in the dialog and fragment. A loading state
 * shows the dialog's spinner. Success closes the dialog, navigates back and shows a short snackbar
 * built from fragment.typeLabel. Failure closes the dialog and passes the error to the fragment.
 */
package app.report2

import androidx.lifecycle.lifecycleScope
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SourceDetailsDeleteListener(private val fragment: SourceDetailsFragment) :
    ConfirmationDialog.ConfirmationListener {

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // The flow is launched in the view lifecycle scope, so collection stops when the
        // fragment's view is destroyed.
        fragment.viewModel.deleteSource(fragment.viewModel.sourceId).onEach {
            if (it.isLoading) {
                dialog.showLoading()
                return@onEach
            }

            if (it.isSuccess) {
                dialog.hideLoading()
                dialog.dismiss()
                fragment.activity?.onBackPressed()

                SnackbarUtils.make(
                    fragment.snackbarView,
                    fragment.typeLabel + " با موفقیت حذف شد",
                    Snackbar.LENGTH_SHORT,
                    200
                )?.show()

                return@onEach
            }

            if (it.isFail) {
                dialog.dismiss()
                dialog.hideLoading()
                // The third argument is true here. ApiErrors.SourceTransaction also gets a long
                // snackbar with its own message.
                fragment.handleError(it.throwable, it.status, true)

                // The source cannot be removed while transactions reference it
                if (it.status == ApiErrors.SourceTransaction) {
                    SnackbarUtils.make(
                        fragment.snackbarView,
                        "حذف این " + fragment.typeLabel +
                                " امکان پذیر نیست زیرا برای آن تراکنش ثبت شده است",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.show()
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Cancelling only closes the dialog, and no delete request is started.
     */
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }
}
