/*
 * Compares ReceivedChequeListModel items by a single field chosen by a sort key, so a list of
 * received cheques can be sorted by that column.
 */
package app.cheque

import com.garvatia.aino.model.ReceivedChequeListModel

/**
 * A null or unknown sortField sorts by cheque_no. Some keys share a field: receiving_reference and
 * received_reference both read reference, and receiving_date, received_date and returned_date all
 * read change_date.
 */
class ReceivedChequeComparator<T>(private val sortField: String?) : Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {

        // Both values come from the same when branch, so compareValues always gets two values of
        // the same field type and puts a null value before any non-null one. For example, with
        // "price" and prices 500 and 200, compareValues(500, 200) is positive, so the cheque
        // priced 200 sorts first and the order is ascending. Items of any other type fail the cast
        // and throw.
        return compareValues(
            when (sortField) {
                "contact_name" -> (o1 as ReceivedChequeListModel).contact_name
                "receiving_bank" -> (o1 as ReceivedChequeListModel).source_name
                "receiving_reference" -> (o1 as ReceivedChequeListModel).reference
                "receiving_date" -> (o1 as ReceivedChequeListModel).change_date
                "received_reference" -> (o1 as ReceivedChequeListModel).reference
                "received_date" -> (o1 as ReceivedChequeListModel).change_date
                "returned_date" -> (o1 as ReceivedChequeListModel).change_date
                "cheque_no" -> (o1 as ReceivedChequeListModel).cheque_no
                "cheque_date" -> (o1 as ReceivedChequeListModel).cheque_date
                "cheque_bank_name" -> (o1 as ReceivedChequeListModel).cheque_bank_name
                "cheque_bank_branch" -> (o1 as ReceivedChequeListModel).cheque_bank_branch
                "price" -> (o1 as ReceivedChequeListModel).price
                "date" -> (o1 as ReceivedChequeListModel).date

                else -> (o1 as ReceivedChequeListModel).cheque_no
            },
            when (sortField) {
                "contact_name" -> (o2 as ReceivedChequeListModel).contact_name
                "receiving_bank" -> (o2 as ReceivedChequeListModel).source_name
                "receiving_reference" -> (o2 as ReceivedChequeListModel).reference
                "receiving_date" -> (o2 as ReceivedChequeListModel).change_date
                "received_reference" -> (o2 as ReceivedChequeListModel).reference
                "received_date" -> (o2 as ReceivedChequeListModel).change_date
                "returned_date" -> (o2 as ReceivedChequeListModel).change_date
                "cheque_no" -> (o2 as ReceivedChequeListModel).cheque_no
                "cheque_date" -> (o2 as ReceivedChequeListModel).cheque_date
                "cheque_bank_name" -> (o2 as ReceivedChequeListModel).cheque_bank_name
                "cheque_bank_branch" -> (o2 as ReceivedChequeListModel).cheque_bank_branch
                "price" -> (o2 as ReceivedChequeListModel).price
                "date" -> (o2 as ReceivedChequeListModel).date

                else -> (o2 as ReceivedChequeListModel).cheque_no
            }
        )
    }
}
