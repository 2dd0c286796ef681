/*
 * Orders received cheques descending by the field that sortKey names: bank branch, bank name,
 * price or cheque date, with cheque_no used for any other key.
 */
package app.contact

import com.garvatia.aino.model.ReceivedChequeListModel

class ReceivedChequeFieldComparator2<T : Any>(private val sortKey: String) : Comparator<T> {

    override fun compare(t1: T, t2: T): Int {
        // t1Values is read from t2 and t0Values from t1, so compareValues runs reversed: a larger
        // value precedes a smaller one, and a null field sorts last.
        val t1Values = when (sortKey) {
            "cheque_bank_branch" -> (t2 as ReceivedChequeListModel).cheque_bank_branch
            "cheque_bank_name" -> (t2 as ReceivedChequeListModel).cheque_bank_name
            "price" -> (t2 as ReceivedChequeListModel).price
            "cheque_date" -> (t2 as ReceivedChequeListModel).cheque_date
            else -> (t2 as ReceivedChequeListModel).cheque_no
        }

        val t0Values = when (sortKey) {
            "cheque_bank_branch" -> (t1 as ReceivedChequeListModel).cheque_bank_branch
            "cheque_bank_name" -> (t1 as ReceivedChequeListModel).cheque_bank_name
            "price" -> (t1 as ReceivedChequeListModel).price
            "cheque_date" -> (t1 as ReceivedChequeListModel).cheque_date
            else -> (t1 as ReceivedChequeListModel).cheque_no
        }
        return compareValues(t1Values, t0Values)
    }
}
