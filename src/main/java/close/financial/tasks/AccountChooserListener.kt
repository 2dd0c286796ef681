/*
 * Wires the account field to the account chooser screen. After the default handling, a click
 * resets the fragment's selectedAccountId to 0. A clear opens the chooser through navigation,
 * passing the fragment's result key, a fixed type and the current selection. Any exception from
 * navigation is caught and ignored.
 */
package close.financial.tasks

import android.os.Bundle
import com.garvatia.aino.R
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import com.google.android.material.textfield.TextInputEditText
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.garvatia.aino.ui.financial.close.navController
import app.ui.ViewUtils

class AccountChooserListener(val fragment: CloseFinancialYearFragment) : ViewUtils.ClearableInputListener {


    override fun onClick(input: TextInputEditText) {
        super.onClick(input)
        fragment.selectedAccountId = 0L
    }

    override fun onClear() {
        try {
            val bundle = Bundle().apply {
                putString(
                    "request_key",
                    fragment.accountResultKey
                )
                putString("type", "financial_year")
                // The id is put only when selectedAccountId is non-null, so a 0 left by onClick is
                // still passed to the chooser.
                fragment.selectedAccountId?.let { putLong("account_choose_id", it) }
            }
            NavigationHelper.navController(fragment).navigate(
                R.id.action_closeFinancialYearFragment_to_accountChooseFragment, bundle, null
            )
        } catch (e: Exception) {
        }
    }
}
