/*
 * Orders product transaction entries by date, casting both arguments to the list model, so any
 * other element type fails the cast.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductTransactionsListModelMain
import java.util.Comparator

internal class ProductTransactionsByDateComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as ProductTransactionsListModelMain).date, (o2 as ProductTransactionsListModelMain).date)
    }
}
