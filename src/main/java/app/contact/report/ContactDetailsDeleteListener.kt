/*
 * Handles the two buttons of the delete-confirmation dialog for the contact shown in
 * ContactDetailsFragment. Confirming calls deleteContact for the view model's contactId and
 * collects the returned flow in the fragment's view-lifecycle scope, so collection stops when the
 * fragment's view is destroyed. Each emission moves the dialog between loading, success and
 * failure handling.
 */
package app.contact.report

import androidx.lifecycle.lifecycleScope
import app.ui.click.ConfirmationDialog
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ContactDetailsDeleteListener(
    private val fragment: ContactDetailsFragment
) : ConfirmationDialog.ConfirmationListener {

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        fragment.viewModel.deleteContact(fragment.viewModel.contactId).onEach {
            when {
                it.isLoading -> dialog.showLoading()
                // On success the dialog closes, a snackbar is shown and the fragment navigates
                // back, so the deleted contact's details do not stay on screen.
                it.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    SnackbarUtils.make(fragment.snackbarView, "شخص با موفقیت حذف شد", -1, 200)?.show()
                    fragment.activity?.onBackPressed()
                }
                it.isFail -> {
                    dialog.dismiss()
                    dialog.hideLoading()
                    // handleError always runs first. Only the shareholder and transaction statuses
                    // add their own snackbar afterwards, and any other status is reported through
                    // handleError alone.
                    fragment.handleError(it.throwable, it.status, true)
                    val status = it.status
                    when (status) {
                        ApiErrors.ContactShareholder -> {
                            SnackbarUtils.make(fragment.snackbarView, "این شخص جزء سهامداران است و حذف آن امکان پذیر نیست", 0, 500)?.show()
                        }
                        ApiErrors.ContactTransaction -> {
                            SnackbarUtils.make(fragment.snackbarView, "حذف این شخص به دلیل ثبت تراکنش امکان پذیر نیست", 0, 500)?.show()
                        }
                    }
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
