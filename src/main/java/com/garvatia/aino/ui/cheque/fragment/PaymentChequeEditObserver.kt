/*
 * Handles the result of a payment cheque edit request. On success it shows a snackbar, navigates
 * up, clears the view model's loading flag and reloads the cheque. On failure it passes the error
 * to the fragment and stops the dialog button's loading state. A resource that is neither success
 * nor fail does nothing.
 */
package com.garvatia.aino.ui.cheque.fragment

import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.SnackbarUtils
import app.cheque.snackbarAnchor
import app.ui.ViewUtils

class PaymentChequeEditObserver(private val fragment: PaymentChequeViewFragment) : suspend (Resource<*>) -> Unit {
    override suspend operator fun invoke(resource: Resource<*>) {
        if (resource.isSuccess) {
            SnackbarUtils.make(
                fragment.snackbarAnchor,
                "چک پرداختی با موفقیت ویرایش شد",
                -1,
                200
            )?.show()
            NavigationHelper.findNavController(fragment).navigateUp()
            PaymentChequeViewFragment.DEFAULT_CODE
            fragment.viewModel.isLoading = false
            fragment.refreshCheque()

        } else if (resource.isFail) {
            fragment.handleError(resource.throwable, resource.status, true)
            // The dialog binding is reached through the class, not an instance, so it is null when
            // no dialog view is bound, and the button reset is then skipped.
            DialogAddPaymentChequeFragment.binding?.buttonTwo?.let {
                ViewUtils.setButtonLoading(
                    it,
                    false,
                    R.color.colorWhite
                )
            }

        }
    }
}
