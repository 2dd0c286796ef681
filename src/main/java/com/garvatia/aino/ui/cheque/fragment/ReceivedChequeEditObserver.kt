/*
 * Handles the result of a received cheque edit request. The flow matches the collection observer
 * and differs only in the success text. On success it shows a snackbar, navigates up, clears
 * isLoading and refreshes the cheque. On failure it hands the error to the fragment, resets the
 * dialog's done button and adds a status-specific snackbar for ChangeCheque.
 */
package com.garvatia.aino.ui.cheque.fragment

import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.cheque.snackbarAnchor
import app.ui.ViewUtils

class ReceivedChequeEditObserver(private val fragment: ReceivedChequeViewFragment) : suspend (Resource<*>) -> Unit {
    override suspend operator fun invoke(resource: Resource<*>) {
        if (resource.isSuccess) {
            SnackbarUtils.make(
                fragment.snackbarAnchor,
                "چک دریافتی با موفقیت ویرایش شد",
                -1,
                200
            )?.show()
            NavigationHelper.findNavController(fragment).navigateUp()
            ReceivedChequeViewFragment.DEFAULT_CODE
            fragment.viewModel.isLoading = false

            fragment.refreshCheque()
        } else if (resource.isFail) {
            fragment.handleError(resource.throwable, resource.status, true)
            // When DialogAddReceivedChequeFragment.binding is null, no button is touched, but the
            // error has already been reported above.
            DialogAddReceivedChequeFragment.binding?.btnNavigateDone?.let {
                ViewUtils.setButtonLoading(
                    it,
                    false,
                    R.color.colorWhite
                )
            }
            // The when has a single branch, so only ChangeCheque produces the extra snackbar and
            // other statuses fall through silently.
            when (resource.status) {
                ApiErrors.ChangeCheque -> {
                    SnackbarUtils.make(
                        fragment.snackbarAnchor, "ویرایش این چک به دلیل تغییر وضعیت امکان پذیر نیست",
                        0,
                        500
                    )?.show()
                }
            }
        }
    }
}
