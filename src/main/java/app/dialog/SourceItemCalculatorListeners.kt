/*
 * Two listeners open the calculator screen for the source item dialog's amount or wage field. Each
 * passes the request key, the field's digits as the default value and a title string.
 */
package app.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.dialog.DialogAddSourceItemFragment
import com.google.android.material.textfield.TextInputEditText

/**
 * Opens the calculator on one of the source item dialog's amounts, starting from its digits; the result returns
 * under the dialog's key for that amount.
 */
open class SourceItemCalculatorListener(
    private val fragment: DialogAddSourceItemFragment,
    private val requestKey: () -> String,
    private val field: () -> TextInputEditText?,
    private val title: Int,
) : ViewUtils.ClearableInputListener {
    /**
     * requestKey and field are lambdas run at this point, so the dialog's current binding and keys
     * are read on each call, not when the listener is built.
     */
    override fun onClear() {
        try {
            val bundle = Bundle()
            bundle.putString("request_key", requestKey())
            // A null field gives the text "null". Any text keeps only its digits, so "1,250,000"
            // becomes "1250000" and "null" becomes empty.
            bundle.putString("default", field()?.text.toString().replace("\\D+".toRegex(), "").trim())
            bundle.putString("title", fragment.getString(title))
            // If navigation throws, for example when the action is not available from the current
            // destination, the exception is caught and the call does nothing.
            fragment.findNavController().navigate(R.id.action_dialogAddSourceItemFragment_to_calculatorFragment, bundle, null)
        } catch (_: Exception) {
        }
    }
}

/** The item's amount. */
class PriceCalculatorListener(fragment: DialogAddSourceItemFragment) :
    SourceItemCalculatorListener(fragment, { fragment.priceResultKey }, { fragment.binding?.txtPrice }, R.string.price_amount)

/** A bank item's wage. */
class WageCalculatorListener(fragment: DialogAddSourceItemFragment) :
    SourceItemCalculatorListener(fragment, { fragment.wagePriceResultKey }, { fragment.binding?.txtWagePrice }, R.string.wage_price)
