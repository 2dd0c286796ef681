/*
 * Serves the clearable tax field of the invoice item edit dialog. onClear opens the calculator
 * with the percent request key, the field's digits as the default and the tax title, swallowing
 * any exception. onClick writes the formatted zero amount into the field.
 */
package app.click.invoice

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.operation.dialog.DialogEditInvoiceItemFragment
import com.google.android.material.textfield.TextInputEditText

class TaxListener(private val fragment: DialogEditInvoiceItemFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        try {
            val taxBundle = Bundle()
            taxBundle.putString("request_key", fragment.requestKeyPercent)
            val taxAmount = (fragment.binding?.accountView?.getText()?.toString() ?: "")
            // Decimal points are stripped with the other non-digits, so "9.5 %" gives "95" and an
            // empty field gives an empty default.
            val tax = taxAmount.replace("\\D+".toRegex(), "").trim()
            taxBundle.putString("default", tax)
            taxBundle.putString("title", fragment.getString(R.string.tax))
            fragment.findNavController().navigate(
                R.id.action_dialogEditInvoiceItemFragment_to_calculatorFragment,
                taxBundle,
                null
            )
        }catch (e: java.lang.Exception){}
    }

    override fun onClick(text: TextInputEditText) {
        text.setText(fragment.configService.formatAmount(0L, true, true))
    }
}
