/*
 * Orders account models by one field chosen by name, in ascending order.
 */
package app.report.accounts

import com.garvatia.aino.model.ExplorerAccountsListModel

class ExplorerAccountsFieldComparator<T>(private val sortField: String) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Both arguments are cast, so any T other than ExplorerAccountsListModel throws; an
        // unmatched sortField such as "date" falls back to id.
        val value1: Comparable<*>? = when (sortField) {
            "name" -> (o1 as ExplorerAccountsListModel).name
            "circulation_debtor" -> (o1 as ExplorerAccountsListModel).circulation_debtor
            "circulation_creditor" -> (o1 as ExplorerAccountsListModel).circulation_creditor
            "balance_debtor" -> (o1 as ExplorerAccountsListModel).balance_debtor
            "balance_creditor" -> (o1 as ExplorerAccountsListModel).balance_creditor
            else -> (o1 as ExplorerAccountsListModel).id
        }

        val value2: Comparable<*>? = when (sortField) {
            "name" -> (o2 as ExplorerAccountsListModel).name
            "circulation_debtor" -> (o2 as ExplorerAccountsListModel).circulation_debtor
            "circulation_creditor" -> (o2 as ExplorerAccountsListModel).circulation_creditor
            "balance_debtor" -> (o2 as ExplorerAccountsListModel).balance_debtor
            "balance_creditor" -> (o2 as ExplorerAccountsListModel).balance_creditor
            else -> (o2 as ExplorerAccountsListModel).id
        }

        // compareValues puts null before any non-null value and otherwise calls compareTo, so
        // "name" sorts by text and the other fields by their own natural order.
        return compareValues(value1, value2)
    }
}
