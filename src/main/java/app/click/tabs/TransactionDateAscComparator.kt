/*
 * Orders transaction list items by date, oldest first, and a null date sorts before any date.
 */
package app.click.tabs

import com.garvatia.aino.model.TabTransactionsListModel

public class TransactionDateAscComparator : java.util.Comparator<Any> {
  override fun compare(a: Any?, b: Any?): Int {
    val tx1 = a as TabTransactionsListModel
    val tx2 = b as TabTransactionsListModel
    return compareValues(tx1.date, tx2.date)
  }
}
