/*
 * Orders transaction list items by date, newest first, by comparing the second argument's date
 * with the first's.
 */
package app.click.tabs

import com.garvatia.aino.model.TabTransactionsListModel

public class TransactionDateDescComparator : java.util.Comparator<Any> {
  override fun compare(a: Any?, b: Any?): Int {
    val tx1 = a as TabTransactionsListModel
    val tx2 = b as TabTransactionsListModel
    return compareValues(tx2.date, tx1.date)
  }
}
