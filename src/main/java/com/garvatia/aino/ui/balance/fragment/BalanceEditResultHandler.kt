/*
 * Follows the same flow as the create handler, but for an edited balance entry. Success clears the
 * refresh flag, reloads the balances, confirms the edit and navigates up. Failure reports the
 * error through the fragment and stops the spinner on the add-balance dialog's button, which it
 * reaches through that dialog's class-level binding.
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

class BalanceEditResultHandler(private val fragment: OperationBalanceFragment) {

    operator fun invoke(resource: Resource<*>) {
        when {
            resource.isSuccess() -> {
                fragment.viewModel.isRefreshing = false
                fragment.loadBalances()
                // Only one message can show: assets is checked first, and if neither flag is true
                // the edit succeeds without a snackbar.
                when {
                    fragment.viewModel.assets -> SnackbarUtils.make(fragment.snackbarView, "دارایی با موفقیت ویرایش شد", Snackbar.LENGTH_SHORT, 200)?.show()
                    fragment.viewModel.debts -> SnackbarUtils.make(fragment.snackbarView, "بدهی با موفقیت ویرایش شد", Snackbar.LENGTH_SHORT, 200)?.show()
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
