/*
 * Turns each Resource state from a balance request into UI feedback for AccountsBalanceFragment.
 * Loading shows a spinner on the second button of the debtor/creditor dialog, success reloads the
 * fragment's data, shows a fixed message and navigates up, and failure passes the error to the
 * fragment.
 */
package com.garvatia.aino.ui.balance.fragment

import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.balance.dialog.DialogDebtorCreditorFragment
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import androidx.navigation.fragment.findNavController

class AccountsBalanceRetryObserver(
    private val fragment: AccountsBalanceFragment,
) {

    suspend fun handle(result: Resource<*>) {
        // The first matching flag wins, and a result with none of the three flags set changes
        // nothing.
        when {
            result.isLoading -> {
                // The dialog binding is read from DialogDebtorCreditorFragment's static field, so
                // when it is null the button update is skipped.
                DialogDebtorCreditorFragment.binding?.buttonTwo?.let {
                    ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                }
            }

            result.isSuccess -> {
                DialogDebtorCreditorFragment.binding?.buttonTwo?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                // The refreshing flag is cleared before the reload starts.
                fragment.viewModel.isRefreshing = false
                fragment.loadData()
                SnackbarUtils.make(
                    fragment.snackbarView,
                    "\u0645\u0628\u0644\u063a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f",
                    -1,
                    200
                )?.show()
                fragment.findNavController()
                    .navigateUp()
            }

            result.isFail -> {
                // The error goes to the fragment before the button's spinner is turned off.
                fragment.handleError(result.throwable, result.status, true)
                DialogDebtorCreditorFragment.binding?.buttonTwo?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
            }

        }
    }
}
