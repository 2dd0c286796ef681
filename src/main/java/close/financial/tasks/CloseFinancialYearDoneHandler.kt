/*
 * Reacts to each state of the close-year request on behalf of the confirmation dialog. Loading
 * shows the dialog's spinner. Success closes the dialog and shows a snackbar, and if an inserted
 * id comes back it clears the cached Clock value, resets settings for that id and navigates to the
 * main business screen. Failure hands the error to the fragment and closes the dialog.
 */
package close.financial.tasks

import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import app.ui.click.ConfirmationDialog
import app.ui.Clock as DataCache
import app.ui.SnackbarUtils

class CloseFinancialYearDoneHandler(
    private val dialog: ConfirmationDialog,
    private val fragment: CloseFinancialYearFragment
) {
    fun handle(result: Resource<*>) {
        if (result.isLoading()) {
            dialog.showLoading()
        } else if (result.isSuccess()) {
            dialog.hideLoading()
            dialog.dismiss()
            val snack = SnackbarUtils.make(
                fragment.contentView,
                "سال مالی با موفقیت بسته شد.", -1,
                200
            )
            if (snack != null) {
                snack.show()
            }
            val rowId = (result.data as InsertId).id
            // With a null id the dialog is already dismissed, but the cache reset and navigation
            // are skipped, so the screen stays open.
            if (rowId != null) {
                DataCache.cachedValue = null
                fragment.syncManager.resetSetting(rowId.toLong())
                val controller = fragment.findNavController()
                controller.navigate(R.id.action_closeFinancialYearFragment_to_mainBusinessFragment, null, null)
            }
        } else {
            if (result.isFail()) {
                fragment.handleError(result.throwable, result.status, true)
                dialog.dismiss()
                dialog.hideLoading()
            }
        }
    }
}
