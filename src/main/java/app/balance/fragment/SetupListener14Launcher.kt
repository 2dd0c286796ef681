/*
 * Opens the debtor/creditor dialog from the accounts balance screen with incKey as the request
 * key, and splits a signed amount into two non-negative values. Navigation errors are ignored.
 */
package app.balance.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.ui.balance.fragment.AccountsBalanceFragment
import kotlin.math.abs

internal suspend fun launchSetupListener14(fragment: AccountsBalanceFragment, amount: Long) {
    try {
        val bundle = Bundle().apply {
            putString("request_key", fragment.incKey)
            // For example, 500 gives creditor 500 and debtor 0, -500 gives creditor 0 and debtor
            // 500, and 0 gives both 0.
            putLong("creditor", if (amount > 0) amount else 0)
            putLong("debtor", if (amount < 0) abs(amount) else 0)
        }

        fragment.findNavController()
            .navigate(
                R.id.action_accountsBalanceFragment_to_dialogDebtorCreditorFragment,
                bundle,
                null
            )
    } catch (_: Exception) {
    }
}
