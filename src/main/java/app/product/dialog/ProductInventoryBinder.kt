/*
 * Fills the dialog from a pair of an inventory list and a text, and the text always goes to
 * contactText. When the list is empty, it hides the delete button, pre-fills the price from
 * initialPrice if that is positive and shows a zero total. Otherwise the first entry supplies the
 * amount, the unit price and their rounded product, and the delete button is shown.
 */
package app.product.dialog

import androidx.core.view.isVisible
import app.ui.ViewUtils
import com.garvatia.aino.model.ProductInventoryListModel
import com.garvatia.aino.ui.product.dialog.DialogFirstProductFragment
import java.math.BigDecimal
import java.math.RoundingMode

class ProductInventoryBinder(private val fragment: DialogFirstProductFragment) {

    fun invokeSuspend(it: Pair<*, *>) {
        // The first element must be a List and the second a String or these casts throw, and
        // element types are not checked.
        val list = it.first as List<ProductInventoryListModel>
        val text = it.second as String
        fragment.binding?.contactText?.setText(text)

        if (list.isEmpty()) {
            fragment.binding?.deleteButton?.isVisible = false
            if (fragment.initialPrice > 0L) {
                fragment.binding?.dateView?.setText(
                    fragment.configService.formatAmount(
                        fragment.initialPrice,
                        true,
                        true
                    )
                )
            }

            fragment.binding?.dateText?.text =
                fragment.configService.formatAmount(0L, true, false)
        } else {
            fragment.binding?.deleteButton?.isVisible = true
            fragment.binding?.typeColor?.setText(
                ViewUtils.formatDouble(list[0].main_amount)
            )
            fragment.binding?.dateView?.setText(
                fragment.configService.formatAmount(list[0].main_unit_price, true, true)
            )

            // Building from toString keeps the printed digits of main_amount exact.
            val a = BigDecimal(list[0].main_amount.toString())
            val b = BigDecimal.valueOf(list[0].main_unit_price)
            val mul = a.multiply(b)

            // Uses the same half-even rounding as the amount watcher, so the initial total matches
            // what later edits produce.
            val newRegisterAmount =
                mul.setScale(0, RoundingMode.HALF_EVEN).toLong()

            fragment.binding?.dateText?.text = fragment.configService.formatAmount(
                newRegisterAmount,
                true,
                false
            )
        }
    }
}
