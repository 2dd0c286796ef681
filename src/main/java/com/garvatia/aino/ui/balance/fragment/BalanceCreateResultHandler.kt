/*
 * Handles the result of creating a balance entry for OperationBalanceFragment. On success it
 * clears the refresh flag, reloads the balances, shows an asset or debt confirmation and navigates
 * up. On failure it hands the error to the fragment and turns off the loading state on the
 * add-balance dialog's footer button. Any other state matches neither branch and does nothing.
 */
package com.garvatia.aino.ui.balance.fragment

import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.balance.dialog.DialogAddAccountBalanceFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import androidx.navigation.fragment.findNavController
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class BalanceCreateResultHandler(private val fragment: OperationBalanceFragment) {

    operator fun invoke(resource: Resource<*>) {
        when {
            resource.isSuccess() -> {
                fragment.viewModel.isRefreshing = false
                fragment.loadBalances()
                // Assets is tested before debts, so only the asset message shows when both flags
                // are set, and no snackbar shows when neither is set.
                when {
                    fragment.viewModel.assets -> SnackbarUtils.make(fragment.snackbarView, "دارایی با موفقیت ثبت شد", Snackbar.LENGTH_SHORT, 200)?.show()
                    fragment.viewModel.debts -> SnackbarUtils.make(fragment.snackbarView, "بدهی با موفقیت ثبت شد", Snackbar.LENGTH_SHORT, 200)?.show()
                }

                fragment.findNavController().navigateUp()
            }
            resource.isFail() -> {
                fragment.handleError(resource.throwable, resource.status, true)
                (DialogAddAccountBalanceFragment.binding?.footerView as MaterialButton?)?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
            }
        }
    }
}
