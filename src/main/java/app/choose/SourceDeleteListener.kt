/*
 * Confirmation-dialog listener that deletes a source by its id when the user confirms, and only
 * dismisses the dialog on cancel. The given name is interpolated into its snackbar messages. The
 * delete flow is collected in the fragment's view lifecycle scope: it shows loading in the dialog,
 * reloads sources on success and reports errors through the fragment.
 */
package app.choose

import androidx.lifecycle.lifecycleScope
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.ui.choose.SourceChooseFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.click.ConfirmationDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SourceDeleteListener(
    private val fragment: SourceChooseFragment,
    private val source: SourceListModel,
    private val name: String
) : ConfirmationDialog.ConfirmationListener {
    override fun onDialogDoneClick(dialog: ConfirmationDialog) {
        fragment.viewModel.deleteSource(source.id).onEach { resource ->
            when {
                resource.isLoading -> dialog.showLoading()
                // Unlike the contact delete, success reloads the sources directly without touching
                // any refresh flag.
                resource.isSuccess -> {
                    dialog.hideLoading()
                    dialog.dismiss()
                    fragment.loadSources()
                    val durationMillis = 200
                    SnackbarUtils.make(fragment.dialogContentView, "$name با موفقیت حذف شد", Snackbar.LENGTH_SHORT, durationMillis)?.show()
                }

                resource.isFail -> {
                    dialog.dismiss()
                    dialog.hideLoading()
                    fragment.handleError(resource.throwable, resource.status, true)
                    // Only SourceTransaction adds an explanatory long snackbar; other failure
                    // statuses rely on handleError alone.
                    if (resource.status == ApiErrors.SourceTransaction)
                    {
                        val durationMillis = 500
                        SnackbarUtils.make(fragment.dialogContentView, "حذف این $name امکان پذیر نیست زیرا برای آن تراکنش ثبت شده است", Snackbar.LENGTH_LONG, durationMillis)?.show()
                    }
                }
            }
        }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
    }

    override fun onDialogCancelClick(dialog: ConfirmationDialog) {
        dialog.dismiss()
    }
}
