/*
 * Clearing the wage input opens the calculator screen, passing a request key, the wage's digits as
 * the default and the wage_price string as the title.
 */
package app.transfer

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.transfer.OperationTransferFragment
import com.garvatia.aino.ui.transfer.*

class WagePriceActionListener(private val fragment: OperationTransferFragment) : ViewUtils.ClearableInputListener {
    // Opens the calculator, prefilled with the digits of the current wage
    override fun onClear() {
        // Exceptions, such as a failed navigation, are caught and ignored, so clearing then does
        // nothing.
        try {
            val bundle = Bundle()
            // The request key comes from fragment.destinationAmountRequestKey.
            bundle.putString("request_key", fragment.destinationAmountRequestKey)
            // "35,000" becomes "35000"; with no view, "null" reduces to an empty string.
            bundle.putString("default", fragment.binding?.wagePrice?.text.toString().replace("\\D+".toRegex(), "").trim())
            bundle.putString("title", fragment.getString(R.string.wage_price))
            fragment.findNavController().navigate(R.id.action_operationTransferFragment_to_calculatorFragment, bundle, null)
        } catch (e: Exception) {
        }
    }
}
