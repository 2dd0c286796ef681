/*
 * Orders transaction entries newest first by comparing their dates with the arguments swapped.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductTransactionsListModelMain

internal class DateDescendingComparator : Comparator<ProductTransactionsListModelMain> {
    override fun compare(a: ProductTransactionsListModelMain, b: ProductTransactionsListModelMain): Int {
        return compareValues(b.date, a.date)
    }
}
