/*
 * Deletes one contact, fixed at construction, when the confirmation dialog is accepted, and only
 * dismisses the dialog on cancel. The delete flow is collected in the fragment view's lifecycle
 * scope, so collection ends when that view is destroyed. While the request is loading, the dialog
 * shows its spinner. On success, the list reloads from page 0; on failure, the fragment's error
 * handler runs first, and two specific statuses add their own snackbar.
 */
package app.contact2

import androidx.lifecycle.lifecycleScope
import app.ui.click.ConfirmationDialog
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.ui.contact.fragment.ContactFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ContactDeleteListener(
    private val fragment: ContactFragment,
    private val contactId: Long
): ConfirmationDialog.ConfirmationListener {

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }

    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        fragment.viewModel.deleteContact(contactId).onEach { result ->
            when {
                result.isLoading -> { dialog.showLoading() }
                result.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    fragment.apply {
                        // A non-refresh reload makes the collector disable the input and show the
                        // loading view, unless it is the first load.
                        viewModel.isRefresh = false
                        page = 0
                        fetchContacts()
                        SnackbarUtils.make(snackbarView, "شخص با موفقیت حذف شد", -1, 200)?.show()
                    }
                }

                result.isFail -> {
                    dialog.apply {
                        dismiss()
                        hideLoading()
                        fragment.apply {
                            // The refresh flag passed here is always true, regardless of
                            // `viewModel.isRefresh`.
                            handleError(result.throwable, result.status, true)
                            // Only these two statuses add a message; all other failures rely on
                            // `handleError` alone.
                            if (result.status == ApiErrors.ContactShareholder)
                                SnackbarUtils.make(
                                    snackbarView,
                                    "این شخص جزء سهامداران است و حذف آن امکان پذیر نیست",
                                    0,
                                    500,
                                )?.show()
                            else if (result.status == ApiErrors.ContactTransaction)
                                SnackbarUtils.make(
                                    snackbarView,
                                    "حذف این شخص به دلیل ثبت تراکنش امکان پذیر نیست",
                                    0,
                                    500,
                                )?.show()
                        }
                    }
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
