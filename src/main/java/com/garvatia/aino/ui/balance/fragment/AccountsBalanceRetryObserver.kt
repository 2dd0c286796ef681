package com.garvatia.aino.ui.balance.fragment

import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.balance.dialog.DialogDebtorCreditorFragment
import app.ui.SnackbarUtils
import app.ui.ViewUtils

/**
 * Same handling as the submit observer: the button shows loading, and on success the list reloads
 * with a confirmation snackbar.
 */
class AccountsBalanceRetryObserver(
    private val fragment: AccountsBalanceFragment,
) {

    suspend fun handle(result: Resource) {
        when {
            result.isLoading -> {
                DialogDebtorCreditorFragment.binding?.secondButton?.let {
                    ViewUtils.setLoading(it, true, R.color.colorWhite)
                }
            }

            result.isSuccess -> {
                DialogDebtorCreditorFragment.binding?.secondButton?.let {
                    ViewUtils.setLoading(it, false, R.color.colorWhite)
                }
                // Cleared before the reload so it refreshes the current list rather than starting
                // again from a first load.
                fragment.viewModel.isFirstPage = false
                fragment.reload()
                SnackbarUtils.make(
                    fragment.snackbarView,
                    "\u0645\u0628\u0644\u063a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f",
                    -1,
                    200
                )?.show()
                ec.a_2.o(fragment)
                    .n()
            }

            result.isFail -> {
                fragment.handleError(result.throwable, result.status, true)
                DialogDebtorCreditorFragment.binding?.secondButton?.let {
                    ViewUtils.setLoading(it, false, R.color.colorWhite)
                }
            }

        }
    }
}
