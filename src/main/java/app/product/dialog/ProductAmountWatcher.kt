/*
 * Recalculates the dialog's total on each edit of the amount field. It multiplies the
 * comma-stripped amount by the digits of the unit-price text and writes the rounded product
 * through formatAmount. Only onTextChanged does any work.
 */
package app.product.dialog

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.product.dialog.DialogFirstProductFragment
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

class ProductAmountWatcher(private val fragment: DialogFirstProductFragment) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    // Recomputes the total (amount × unit price) and shows it in dateText.
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        var valueText = fragment.binding?.typeColor?.text.toString()
        // Commas are removed so that text such as 1,250.5 parses as 1250.5.
        val pattern = Pattern.compile(",")
        val matcher = pattern.matcher(valueText)
        valueText = matcher.replaceAll("")

        // Blank or non-numeric input (such as a lone "-" or ".") counts as zero.
        val amount = (if (valueText.isBlank()) "0" else valueText).trim().toBigDecimalOrNull() ?: BigDecimal.ZERO


        val valueList = fragment.binding?.dateView?.text.toString()

        // Every non-digit is dropped, so text like 12,500 becomes 12500, and any decimal point or
        // sign in the price is lost as well.
        val newDoubleNumberList =
            valueList.replace("\\D+".toRegex(), "").run {
                if (isBlank()) "0" else this
            }
                .toLong().toBigDecimal()

        val newTotal = amount * newDoubleNumberList

        // Rounds half-even to a whole number. For example, 2.5 × 3 = 7.5 becomes 8.
        val newRegisterAmount =
            newTotal.setScale(0, RoundingMode.HALF_EVEN).toLong()

        fragment.binding?.dateText?.setText(
            fragment.configService.formatAmount(
                newRegisterAmount,
                true,
                false
            )
        )
    }

    override fun afterTextChanged(editable: Editable?) {

    }

}
