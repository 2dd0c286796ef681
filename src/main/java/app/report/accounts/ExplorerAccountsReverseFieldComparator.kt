/*
 * Orders account models by one field chosen by name, in descending order.
 */
package app.report.accounts

import com.garvatia.aino.model.ExplorerAccountsListModel

class ExplorerAccountsReverseFieldComparator<T>(private val sortField: String) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // value1 is read from o2 and value2 from o1, so the same compareValues call gives the
        // reverse of the field comparator; unknown names again fall back to id.
        val value1: Comparable<*>? = when (sortField) {
            "name" -> (o2 as ExplorerAccountsListModel).name
            "circulation_debtor" -> (o2 as ExplorerAccountsListModel).circulation_debtor
            "circulation_creditor" -> (o2 as ExplorerAccountsListModel).circulation_creditor
            "balance_debtor" -> (o2 as ExplorerAccountsListModel).balance_debtor
            "balance_creditor" -> (o2 as ExplorerAccountsListModel).balance_creditor
            else -> (o2 as ExplorerAccountsListModel).id
        }

        val value2: Comparable<*>? = when (sortField) {
            "name" -> (o1 as ExplorerAccountsListModel).name
            "circulation_debtor" -> (o1 as ExplorerAccountsListModel).circulation_debtor
            "circulation_creditor" -> (o1 as ExplorerAccountsListModel).circulation_creditor
            "balance_debtor" -> (o1 as ExplorerAccountsListModel).balance_debtor
            "balance_creditor" -> (o1 as ExplorerAccountsListModel).balance_creditor
            else -> (o1 as ExplorerAccountsListModel).id
        }

        // Nulls therefore sort after non-null values; for ids 3 and 7, compare(3, 7) becomes
        // compareValues(7, 3), which is positive, so 7 comes first.
        return compareValues(value1, value2)
    }
}
