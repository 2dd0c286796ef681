/*
 * Handles the confirmation dialog for deleting one source. Cancel only closes the dialog. Confirm
 * calls the view model's deleteSource with the model's id and collects the resulting flow. Each
 * emitted state drives the dialog's loading indicator, then either reloads the fragment's list
 * with a success snackbar or passes the failure to the fragment's error handling.
 */
package app.source.operation

import androidx.lifecycle.lifecycleScope
import app.ui.click.ConfirmationDialog
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.ui.source.fragment.SourceFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DeleteConfirmListener(
    private val fragment: SourceFragment, private val model: SourceListModel, private val name: String
) : ConfirmationDialog.ConfirmationListener
{
    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
      dialog.dismiss()
    }
    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        // The flow is collected in the view lifecycle scope, so collection stops when the
        // fragment's view is destroyed, even if the dialog is still waiting.
        fragment.viewModel.deleteSource(model.id).onEach { data ->
            when {
                data.isLoading -> dialog.showLoading()
                data.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    // Reloading the list after a successful delete removes the deleted source from
                    // the shown list.
                    fragment.loadData()
                    SnackbarUtils.make(fragment.snackbarView, "$name با موفقیت حذف شد", Snackbar.LENGTH_SHORT, 200)?.show()
                }
                data.isFail -> {
                    dialog.dismiss()
                    dialog.hideLoading()
                    fragment.handleError(data.throwable, data.status, true)
                    // For the SourceTransaction status, a longer snackbar is shown on top of
                    // handleError's handling, saying that this item cannot be deleted because
                    // transactions are recorded for it.
                    if (data.status == ApiErrors.SourceTransaction) {
                        SnackbarUtils.make(fragment.snackbarView, "حذف این $name امکان پذیر نیست زیرا برای آن تراکنش ثبت شده است", Snackbar.LENGTH_LONG, 500)?.show()
                    }
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }
}
