/*
 * onClear opens the calculator from the payment cheque dialog, passing the dialog's result key,
 * the current amount and a fixed title. onClick only runs the interface's default handling.
 */
package app.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment
import com.google.android.material.textfield.TextInputEditText
import java.util.regex.Pattern

class PaymentChequeAmountListener(private val fragment : DialogAddPaymentChequeFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        try {

            val bundle = Bundle()
            // For the default entry below, every run of non-digits is removed, so "1,250,000 T"
            // becomes "1250000". If the binding or field is missing, the text is "null", which
            // reduces to an empty string.
            bundle.putString("request_key", fragment.resultRequestKey)
            // the calculator starts from the digits of the current amount
            bundle.putString(
                "default",
                Pattern.compile("\\D+").matcher((DialogAddPaymentChequeFragment.binding?.fieldFive as? TextInputEditText)?.text.toString())
                    .replaceAll("")
                    .trim().toString()
            )
            bundle.putString("title","مبلغ چک")
            // Any exception from building the bundle or navigating is swallowed.
            fragment.findNavController()
                .navigate(
                    R.id.action_dialogAddPaymentChequeFragment_to_calculatorFragment,
                    bundle,
                    null
                )
        } catch (_: Exception) {}
    }

    override fun onClick(text : TextInputEditText) {
        super.onClick(text)
    }
}
