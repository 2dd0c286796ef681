/*
 * Follows the same calculator flow as the first price field, but reads fieldFour and tags the
 * result with percentResultKey. A click puts a formatted zero amount into the input. A clear opens
 * the calculator with that key, the digits of fieldFour and the price title. Failures during
 * navigation are dropped.
 */
package close.financial.tasks

import android.os.Bundle
import com.garvatia.aino.R
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import com.google.android.material.textfield.TextInputEditText
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.garvatia.aino.ui.financial.close.navController
import app.ui.ViewUtils

class CalculatorSecondPriceListener(val fragment: CloseFinancialYearFragment) : ViewUtils.ClearableInputListener {
    override fun onClick(input: TextInputEditText) {
        input?.setText(fragment.navigationHelper.formatAmount(0L, true, true))
    }

    override fun onClear() {
        try {
            val bundle = Bundle().apply {
                // Using percentResultKey rather than priceResultKey keeps this field's calculator
                // result apart from the first price field's.
                putString("request_key", fragment.percentResultKey)
                // keep only the digits of the current amount
                putString("default", fragment.binding?.fieldFour?.text.toString().replace("\\D+".toRegex(), "").trim())
                putString("title", fragment.getString(R.string.price_amount))
            }
            NavigationHelper.navController(fragment).navigate(
                R.id.action_closeFinancialYearFragment_to_calculatorFragment, bundle, null
            )
        } catch (e: Exception) {
        }
    }
}
