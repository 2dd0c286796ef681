/*
 * Reacts to the outcome of saving a received cheque from the add dialog. On success it shows a
 * snackbar, closes the dialog and reloads the list in list mode. On failure it reports the error
 * and turns off the loading state of the dialog's done button.
 */
package cheque.view

import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import androidx.navigation.fragment.findNavController
import cheque.view.ReceivedChequeListFragment as ReceivedChequeTabFragment

/**
 * Handles the result of adding a received cheque.
 */
class AddChequeResultHandler(private val fragment: ReceivedChequeTabFragment) {

    fun handle(resource: Resource<*>) {
        if (resource.isSuccess) {
            SnackbarUtils.make(
                fragment.snackbarView,
                "چک دریافتی با موفقیت ثبت شد",
                BaseTransientBottomBar.LENGTH_SHORT,
                200
            )?.show()
            fragment.findNavController().navigateUp()
            fragment.viewModel.isLoadingReceived = false
            // pageIndex 0 makes ReceivedChequeDataCollector put the reloaded result into the list
            // instead of opening the print dialog.
            fragment.pageIndex = 0
            fragment.loadCheques()
        } else if (resource.isFail) {
            fragment.handleError(resource.throwable, resource.status, true)
            (DialogAddReceivedChequeFragment.binding?.btnNavigateDone)?.let {
                ViewUtils.setButtonLoading(
                    it,
                    false,
                    R.color.colorWhite
                )
            }

        }
    }
}
