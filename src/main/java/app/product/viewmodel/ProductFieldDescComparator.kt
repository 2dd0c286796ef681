/*
 * Orders by a base comparator and, only on a tie, by the named field's sortValue in descending
 * order.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductListModel
import java.util.Comparator

class ProductFieldDescComparator(
    private val base: Comparator<ProductListModel>,
    private val field: String
) : Comparator<ProductListModel> {
    override fun compare(o1: ProductListModel, o2: ProductListModel): Int {
        val compareByMain = base.compare(o1, o2)
        if (compareByMain == 0) {
            val v1 = o1.sortValue(field)
            val v2 = o2.sortValue(field)
            // Swapped arguments reverse the order: for example, sales_price 5 precedes 3, and null
            // values come last.
            return compareValues(v2, v1)
        }
        return compareByMain
    }
}
