/*
 * Comparator for sorting the cheque list, keyed by a column name string fixed at construction.
 */
package app.cheque

import com.garvatia.aino.model.ReceivedChequeListModel
import java.util.Comparator

// Orders cheques descending by the selected column
class ReceivedChequeFieldComparator(val field: String) :
    Comparator<ReceivedChequeListModel> {
    override fun compare(o1: ReceivedChequeListModel, o2: ReceivedChequeListModel): Int {
        // Swapped arguments give descending order, and since compareValues ranks null lowest, null
        // values end up last.
        return compareValues(getFieldValue(o2), getFieldValue(o1))
    }

    /**
     * Several keys read the same property, such as the three date keys that all read change_date,
     * and an unknown key falls back to cheque_no.
     */
    private fun getFieldValue(item: ReceivedChequeListModel): Comparable<*>? = when (field) {
        "returned_date" -> item.change_date
        "cheque_bank_branch" -> item.cheque_bank_branch
        "cheque_bank_name" -> item.cheque_bank_name
        "receiving_reference" -> item.reference
        "receiving_bank" -> item.source_name
        "receiving_date" -> item.change_date
        "date" -> item.date
        "price" -> item.price
        "cheque_date" -> item.cheque_date
        "cheque_no" -> item.cheque_no
        "received_reference" -> item.reference
        "contact_name" -> item.contact_name
        "received_date" -> item.change_date
        else -> item.cheque_no
    }
}
