/*
 * onClear opens the source chooser from the payment cheque dialog with its source request key and
 * the type fixed to "bank". onClick resets the dialog's bankId to 0 after the default handling.
 */
package app.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment
import com.google.android.material.textfield.TextInputEditText
import app.ui.ViewUtils

class PaymentChequeSourceListener(private val fragment : DialogAddPaymentChequeFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {

        try {

            val bundle = Bundle()
            bundle.putString("request_key", fragment.sourceRequestKey)
            bundle.putString("type", "bank")
            // Any exception raised while navigating is caught and dropped.
            fragment.findNavController().navigate(
                R.id.action_dialogAddPaymentChequeFragment_to_sourceChooseFragment,
                bundle,
                null
            )
        } catch (e : Exception) {
        }
    }
    override fun onClick(text : TextInputEditText) {
        super.onClick(text)
        fragment.bankId = 0L

    }
}
