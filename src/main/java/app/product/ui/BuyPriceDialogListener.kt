/*
 * Opens the calculator screen when the clear action of totalInput fires, passing that field's
 * digits as the default value, fragment.groupResultKey as the request key and a fixed title.
 */
package app.product.ui

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.ui.product.fragment.OperationProductFragment
import app.ui.ViewUtils
import com.google.android.material.textfield.TextInputEditText

class BuyPriceDialogListener(private val fragment: OperationProductFragment) :
    ViewUtils.ClearableInputListener {

    override fun onClear() {
        try {
            val b = Bundle()
            b.putString("request_key", fragment.groupResultKey)
            // Every run of non-digits is removed, so a formatted "1,250,000" is passed as
            // "1250000", and an empty field gives an empty string.
            b.putString("default", fragment.binding?.totalInput?.text.toString().replace("\\D+".toRegex(), "").trim())
            b.putString("title", "قیمت خرید")
            fragment.findNavController()
                .navigate(
                    R.id.action_operationProductFragment_to_calculatorFragment, b, null
                )
        } catch (_: Exception) {
        }
    }

    override fun onClick(searchText: TextInputEditText) {
        super.onClick(searchText)
    }
}
