/*
 * Opens the calculator screen for salesPriceView when the clear action fires, with the field's
 * digits as the default value, fragment.unitResultKey as the request key and a fixed title; a
 * click only runs the interface's default handling.
 */
package app.product.ui

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.ui.product.fragment.OperationProductFragment
import app.ui.ViewUtils
import com.google.android.material.textfield.TextInputEditText

class SalePriceCalculatorListener(private val fragment: OperationProductFragment) :
    ViewUtils.ClearableInputListener {
    override fun onClear() {
        try {
            val b = Bundle()
            b.putString("request_key", fragment.unitResultKey)
            // Non-digits are stripped, so "12,500" is sent as "12500"; an empty field sends an
            // empty string.
            b.putString("default", fragment.binding?.salesPriceView?.text.toString().replace("\\D+".toRegex(), "").trim())
            b.putString("title", "قیمت فروش")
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
