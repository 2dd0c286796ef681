/*
 * Clearing the transfer amount input opens the calculator screen, passing a request key, the
 * amount's digits as the default and a fixed title.
 */
package app.transfer

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.transfer.OperationTransferFragment
import com.garvatia.aino.ui.transfer.*

class TransferAmountActionListener(private val fragment: OperationTransferFragment) : ViewUtils.ClearableInputListener {
    // Opens the calculator, prefilled with the digits of the current transfer amount
    override fun onClear() {
        // Any exception is swallowed, so if navigation fails (for example, with no NavController
        // reachable) nothing happens.
        try {
            val bundle = Bundle()
            bundle.putString("request_key", fragment.dateRequestKey)
            // For "1,250,000 ریال" the default becomes "1250000"; a missing view yields "null",
            // which the regex reduces to an empty string.
            bundle.putString("default", fragment.binding?.transferAmount?.text.toString().replace("\\D+".toRegex(), "").trim())
            bundle.putString("title", "مبلغ انتقال")
            fragment.findNavController().navigate(R.id.action_operationTransferFragment_to_calculatorFragment, bundle, null)
        } catch (e: Exception) {
        }
    }
}
