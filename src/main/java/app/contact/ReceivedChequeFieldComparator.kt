/*
 * Sorts received cheques in ascending order of one field picked by the sort key. cheque_no is used
 * both for its own key and for any unrecognised one.
 */
package app.contact

import com.garvatia.aino.model.ReceivedChequeListModel

internal class ReceivedChequeFieldComparator(val sort: String) : Comparator<ReceivedChequeListModel> {

    override fun compare(o1: ReceivedChequeListModel, o2: ReceivedChequeListModel): Int {

        val propertyValueHolder1 = when (sort) {
            "cheque_bank_branch" -> o1.cheque_bank_branch
            "cheque_bank_name" -> o1.cheque_bank_name
            "price" -> o1.price
            "cheque_date" -> o1.cheque_date
            "cheque_no" -> o1.cheque_no
            else -> o1.cheque_no
        }

        val propertyValueHolder2 = when (sort) {
            "cheque_bank_branch" -> o2.cheque_bank_branch
            "cheque_bank_name" -> o2.cheque_bank_name
            "price" -> o2.price
            "cheque_date" -> o2.cheque_date
            "cheque_no" -> o2.cheque_no
            else -> o2.cheque_no
        }
        // Passing o1's value first gives ascending order, and null values sort before non-null
        // ones. For example, a cheque with no cheque_date comes before the dated ones.
        return compareValues(
            propertyValueHolder1 ,
            propertyValueHolder2 )
}
}
