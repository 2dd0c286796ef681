/*
 * Serves the clearable unit price field of the invoice item edit dialog. onClear sends the amount
 * request key, the field's digits and the unit price title to the calculator screen, and ignores
 * any exception. onClick puts the formatted zero amount into the field.
 */
package app.click.invoice

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.operation.dialog.DialogEditInvoiceItemFragment
import com.google.android.material.textfield.TextInputEditText

class UnitPriceListener(private val fragment: DialogEditInvoiceItemFragment) :
    ViewUtils.ClearableInputListener {

    override fun onClear() {
        try {
            val bundle = Bundle()
            bundle.putString("request_key", fragment.requestKeyAmount)
            val amount = (fragment.binding?.contactView?.getText()?.toString() ?: "")
            val numericAmount = amount.trim()
            val longAmount = numericAmount.replace("\\D+".toRegex(), "")
            // When no digits remain, as with an empty field or "abc", the default is "0" rather
            // than an empty string.
            bundle.putString("default", if (longAmount.isBlank()) "0" else longAmount)
            bundle.putString("title", fragment.getString(R.string.unit_price))
            fragment.findNavController().navigate(
                R.id.action_dialogEditInvoiceItemFragment_to_calculatorFragment,
                bundle,
                null
            )
        }catch (e: java.lang.Exception){}
    }

    override fun onClick(text: TextInputEditText) {
        text.setText(fragment.configService.formatAmount(0L, true, true))
    }
}
