/*
 * Same as the incKey launcher, but it passes expKey as the request key, so the result is told
 * apart by that key.
 */
package app.balance.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.ui.balance.fragment.AccountsBalanceFragment
import kotlin.math.abs

internal suspend fun launchSetupListener15(fragment: AccountsBalanceFragment, amount: Long) {
    try {
        val bundle = Bundle().apply {
            putString("request_key", fragment.expKey)
            // For example, 300 gives creditor 300 and debtor 0, and -300 gives creditor 0 and
            // debtor 300.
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
