/*
 * Serves the clearable discount field of the invoice item edit dialog. onClear opens the
 * calculator screen with a bundle holding the fragment's discount request key, the field's current
 * digits as the default and the discount title, and any exception raised on the way is swallowed.
 * onClick resets the given field to the formatted amount zero.
 */
package app.click.invoice

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.operation.dialog.DialogEditInvoiceItemFragment
import com.google.android.material.textfield.TextInputEditText

class DiscountListener(private val fragment: DialogEditInvoiceItemFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {
        try {
            val discountBundle = Bundle()
            discountBundle.putString("request_key", fragment.requestKeyDiscount)
            val discountAmount = (fragment.binding?.numberTitle?.getText().toString())
            // Every run of non-digits is stripped, so "1,250" becomes "1250". A missing binding
            // yields the text "null", which strips to an empty default.
            val discount = discountAmount.replace("\\D+".toRegex(), "").trim()
            discountBundle.putString("default", discount)
            discountBundle.putString("title", fragment.getString(R.string.discount))
            fragment.findNavController().navigate(
                R.id.action_dialogEditInvoiceItemFragment_to_calculatorFragment,
                discountBundle,
                null
            )
        }catch (e: java.lang.Exception){}
    }

    override fun onClick(text: TextInputEditText) {
        text.setText(fragment.configService.formatAmount(0L, true, true))
    }
}
