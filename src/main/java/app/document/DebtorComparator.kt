/*
 * Orders transaction models so that those with a debtor sort ahead of those without.
 */
package app.document

import com.garvatia.aino.model.TransactionListModel

class DebtorComparator : Comparator<TransactionListModel> {

    override fun compare(
        o1: TransactionListModel,
        o2: TransactionListModel
    ): Int {

        val debtor1 = o1.debtor != null
        val debtor2 = o2.debtor != null

        // The arguments are swapped so true sorts before false.
        return compareValues(debtor2, debtor1)

    }

}
