/*
 * onClear opens the calculator from the received cheque dialog with its price result key, the
 * digits of the current price text and a fixed title. onClick only runs the default handling.
 */
package app.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import com.google.android.material.textfield.TextInputEditText
import java.util.regex.Pattern

class ReceivedChequeAmountListener(private val fragment : DialogAddReceivedChequeFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        try {

            val bundle = Bundle()
            // Stripping non-digits turns "3 500 000" into "3500000". A null binding gives the text
            // "null", which becomes an empty default.
            bundle.putString("request_key", fragment.priceResultKey)
            // the calculator starts from the digits of the current amount
            bundle.putString(
                "default",
                Pattern.compile("\\D+").matcher(DialogAddReceivedChequeFragment.binding?.txtPrice?.text.toString())
                    .replaceAll("").trim().toString()
            )
            bundle.putString("title","مبلغ چک")
            // Exceptions from bundle building or navigation are swallowed.
            fragment.findNavController()
                .navigate(
                    R.id.action_dialogAddReceivedChequeFragment_to_calculatorFragment,
                    bundle,
                    null
                )
        } catch (_: Exception) {}
    }

    override fun onClick(text : TextInputEditText) {
        super.onClick(text)
    }
}
