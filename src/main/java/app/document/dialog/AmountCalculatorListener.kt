/*
 * Opens the calculator screen to enter the dialog's price. It passes the dialog's price request
 * key, a localized title, and a default taken from the footer text.
 */
package app.document.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils.ClearableInputListener
import com.garvatia.aino.R
import com.garvatia.aino.ui.document.dialog.DialogAddDocumentItemFragment

class AmountCalculatorListener(private val fragment: DialogAddDocumentItemFragment) :
    ClearableInputListener {
    override fun onClear() {
        try {
            val bundle = Bundle().apply {
                putString("request_key", fragment.priceRequestKey)
                // The default keeps only digits: "1,250.5 X" becomes "12505". A missing footer
                // gives toString() of null, "null", which the regex strips to "".
                putString(
                    "default",
                    (fragment.binding?.footerView as android.widget.TextView?)?.text
                        .toString()
                        .replace("\\D+".toRegex(), "")
                        .toString().trim()
                )
                // Failures here or in navigation are caught by the surrounding try, and no screen
                // opens.
                putString("title", fragment.getString(R.string.price_amount))
            }
            fragment.findNavController().navigate(
                R.id.action_dialogAddDocumentItemFragment_to_calculatorFragment,
                bundle,
                null
            )
        } catch (e: Exception) {
            // Navigation failures are ignored
        }
    }

}
