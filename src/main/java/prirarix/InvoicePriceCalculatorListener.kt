/*
 * Replaces the clear action of the price input with navigation to a calculator screen. It passes
 * the fragment's timestampKey as the request key, the current price's digits as the starting
 * value, and a title. Any exception is swallowed, so a failed navigation leaves the screen
 * unchanged.
 */
package prirarix

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils.ClearableInputListener
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.operation.prices.DialogAddInvoicePriceItemFragment

class InvoicePriceCalculatorListener(
    val fragment: DialogAddInvoicePriceItemFragment
) : ClearableInputListener {

    override fun onClear() {
        try {
            val bundle = Bundle()
            bundle.putString("request_key", fragment.timestampKey)
            bundle.putString(
                "default", fragment.binding?.etPrice?.text.toString().replace("\\D+".toRegex(), "")
                    .trim().toString()
            )
            bundle.putString("title", fragment.getString(R.string.price_amount))
            fragment.findNavController().navigate(
                R.id.action_dialogAddInvoicePriceItemFragment_to_calculatorFragment,
                bundle
            )
        } catch (ignored: Exception) {
        }
    }
}
