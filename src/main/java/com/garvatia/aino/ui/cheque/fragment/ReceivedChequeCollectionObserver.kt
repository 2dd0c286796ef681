/*
 * Handles the result of an edit request for a received cheque that is being collected. Success and
 * failure follow the payment-cheque pattern: snackbar, navigate up, clear the loading flag and
 * refresh, or hand the error to the fragment and stop the button spinner. A ChangeCheque status
 * also gets its own snackbar.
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

class ReceivedChequeCollectionObserver(private val fragment: ReceivedChequeViewFragment) : suspend (Resource<*>) -> Unit {
    override suspend operator fun invoke(resource: Resource<*>) {
        if (resource.isSuccess) {
            SnackbarUtils.make(
                fragment.snackbarAnchor,
                "چک درجریان وصول با موفقیت ویرایش شد",
                -1,
                200
            )?.show()
            NavigationHelper.findNavController(fragment).navigateUp()
            ReceivedChequeViewFragment.DEFAULT_CODE
            fragment.viewModel.isLoading = false
            fragment.refreshCheque()
        } else if (resource.isFail) {
            fragment.handleError(resource.throwable, resource.status, true)
            // The spinner is stopped on btnNavigateDone of the received-cheque dialog, read from
            // the class-level binding. It is skipped when that binding is null.
            DialogAddReceivedChequeFragment.binding?.btnNavigateDone?.let {
                ViewUtils.setButtonLoading(
                    it,
                    false,
                    R.color.colorWhite
                )
            }
            // This runs after handleError, so a ChangeCheque status shows its dedicated message in
            // addition to the generic handling. Any other status gets only the handleError
            // treatment.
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
