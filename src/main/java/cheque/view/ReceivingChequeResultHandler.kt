/*
 * Reacts to the outcome of saving a cheque in the receiving state, using the same add dialog as
 * received cheques. Success shows a snackbar, pops the dialog and reloads the list. Failure passes
 * the error on and turns off the loading state of the dialog's done button.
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
 * Handles the result of adding a cheque that is currently in receiving process.
 */
class ReceivingChequeResultHandler(private val fragment: ReceivedChequeTabFragment) {

    fun handle(resource: Resource<*>) {
        if (resource.isSuccess) {
            SnackbarUtils.make(
                fragment.snackbarView,
                "چک درجریان وصول با موفقیت ثبت شد",
                BaseTransientBottomBar.LENGTH_SHORT,
                200
            )?.show()
            fragment.findNavController().navigateUp()
            fragment.viewModel.isLoadingReceived = false
            // Reset to 0 before loadCheques so the reload fills the list rather than taking the
            // print path of ReceivedChequeDataCollector.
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
