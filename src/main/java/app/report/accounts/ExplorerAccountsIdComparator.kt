/*
 * Orders account models by ascending id, casting both arguments, so T must be
 * ExplorerAccountsListModel at runtime.
 */
package app.report.accounts

import com.garvatia.aino.model.ExplorerAccountsListModel

class ExplorerAccountsIdComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val value1 = (o1 as ExplorerAccountsListModel).id

        val value2 = (o2 as ExplorerAccountsListModel).id

        return compareValues(value1, value2)
    }
}
