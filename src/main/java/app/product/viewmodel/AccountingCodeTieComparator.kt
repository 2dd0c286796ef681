/*
 * Breaks ties left by a base comparator by ordering products on accounting_code in descending
 * order.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductListModel
import java.util.Comparator

class AccountingCodeTieComparator(private val base: Comparator<ProductListModel>) :
    Comparator<ProductListModel> {
    override fun compare(o1: ProductListModel, o2: ProductListModel): Int {
        val r = base.compare(o1, o2)
        // Swapped arguments put higher codes first and null codes last.
        return if (r == 0) compareValues(o2.accounting_code, o1.accounting_code) else r
    }
}
