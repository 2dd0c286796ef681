/*
 * Confirmation-dialog listener that deletes one contact through the fragment's view model when the
 * user confirms, and only dismisses the dialog on cancel. The states of the delete flow drive the
 * dialog's loading indicator, a reload of the contact list and snackbars on the fragment's
 * dialogContentView. The flow is collected in the fragment's view lifecycle scope, so collection
 * stops when that view is destroyed.
 */
package app.choose

import androidx.lifecycle.lifecycleScope
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ContactDeleteListener(private val fragment: ContactChooseFragment, private val contactId: Long) :
    ConfirmationDialog.ConfirmationListener {
    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // Each emitted resource is handled in arrival order; launchIn starts the collection
        // without suspending this click handler.
        fragment.viewModel.deleteContact(contactId).onEach { resource ->
            when {
                resource.isLoading -> dialog.showLoading()
                resource.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    fragment.viewModel.isRefresh = false
                    fragment.loadContacts()
                    val durationMillis = 200
                    SnackbarUtils.make(fragment.dialogContentView, "شخص با موفقیت حذف شد", Snackbar.LENGTH_SHORT, durationMillis)?.show()
                }

                resource.isFail -> {
                    dialog.dismiss()
                    dialog.hideLoading()
                    fragment.handleError(resource.throwable, resource.status, true)
                    // After the generic error handling, two specific statuses add a long snackbar
                    // explaining why the contact cannot be deleted; any other status shows nothing
                    // more.
                    if (resource.status == ApiErrors.ContactShareholder)
                    {
                        val durationMillis = 500
                        SnackbarUtils.make(fragment.dialogContentView, "این شخص جزء سهامداران است و حذف آن امکان پذیر نیست", Snackbar.LENGTH_LONG, durationMillis)?.show()
                    }
                    else if (resource.status == ApiErrors.ContactTransaction)
                    {
                        val durationMillis = 500
                        SnackbarUtils.make(fragment.dialogContentView, "حذف این شخص به دلیل ثبت تراکنش امکان پذیر نیست", Snackbar.LENGTH_LONG, durationMillis)?.show()
                    }
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }
}
