/*
 * Builds the fixed print column list for the buy-and-sell tables.
 */
package app.common

import android.content.Context
import app.ui.ViewUtils.getStringOrEmpty
import com.garvatia.aino.R
import com.garvatia.aino.model.PrintTableListModel

/**
 * Each call builds a fresh mutable list, so a caller may change its copy. Indices run 0 to 6, and
 * only the name header is read from resources. The widths sum as 5+9+26+12+12+18+18 = 100.
 */
object TypeConverters {

    /**
     * The print columns of the buy and sell tables (a contact's products, a product's customers and
     * suppliers): row, code, name, amounts bought and sold, prices bought and sold; widths add up to 100.
     */
    fun buySellColumns(context: Context): List<PrintTableListModel> = mutableListOf(
        PrintTableListModel(0, "#", true, 5F),
        PrintTableListModel(1, "کد", true, 9F),
        PrintTableListModel(2, getStringOrEmpty(context, R.string.name), true, 26F),
        PrintTableListModel(3, "تعداد خرید", true, 12F),
        PrintTableListModel(4, "تعداد فروش", true, 12F),
        PrintTableListModel(5, "مبلغ خرید", true, 18F),
        PrintTableListModel(6, "مبلغ فروش", true, 18F),
    )
}
