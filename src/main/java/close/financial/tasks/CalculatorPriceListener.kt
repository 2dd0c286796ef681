/*
 * Connects the price field to the calculator screen. A click writes a zero amount, formatted by
 * the fragment's navigationHelper, into the input. A clear navigates to the calculator with the
 * price result key, the field's digits as the default value and the price title. Navigation
 * exceptions are swallowed.
 */
package close.financial.tasks

import android.os.Bundle
import com.garvatia.aino.R
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment
import com.google.android.material.textfield.TextInputEditText
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.garvatia.aino.ui.financial.close.navController
import app.ui.ViewUtils

class CalculatorPriceListener(val fragment: CloseFinancialYearFragment) :
    ViewUtils.ClearableInputListener {
    override fun onClick(input: TextInputEditText) {
        // super.onClick is not called here; the field is overwritten with the formatted zero
        // instead.
        input?.setText(fragment.navigationHelper.formatAmount(0L, true, true))
    }

    override fun onClear() {
        try {
            // For example, a field showing 1,250,000 gives the default 1250000. With no binding,
            // the text is null, toString gives the word null and stripping non-digits leaves
            // nothing.
            val bundle = Bundle().apply {
                putString(
                    "request_key",
                    fragment.priceResultKey
                )
                // keep only the digits of the current amount
                putString(
                    "default",
                    fragment.binding?.fieldSeven?.text.toString().replace("\\D+".toRegex(), "").trim()
                )
                putString("title", fragment.getString(R.string.price_amount))
            }
            NavigationHelper.navController(fragment).navigate(
                R.id.action_closeFinancialYearFragment_to_calculatorFragment, bundle, null
            )
        } catch (e: Exception) {
        }
    }
}
