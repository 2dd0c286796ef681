/*
 * Orders PaymentChequeListModel items in ascending order by one field, chosen by a string key, for
 * lists typed as Any?. Each call casts both arguments to PaymentChequeListModel, so a null or any
 * other element throws. The key is matched again on every comparison.
 */
package app.cheque

import com.garvatia.aino.model.PaymentChequeListModel

internal class PaymentChequeFieldComparator(private val field: String) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // Unknown keys fall back to cheque_no, and the key "passed_date" reads change_date.
        val value1: Comparable<*>? = when (field) {
            "price" -> (o1 as PaymentChequeListModel).price
            "cheque_no" -> (o1 as PaymentChequeListModel).cheque_no
            "cheque_bank_name" -> (o1 as PaymentChequeListModel).cheque_bank_name
            "date" -> (o1 as PaymentChequeListModel).date
            "cheque_date" -> (o1 as PaymentChequeListModel).cheque_date
            "cheque_pay_to" -> (o1 as PaymentChequeListModel).cheque_pay_to
            "passed_date" -> (o1 as PaymentChequeListModel).change_date
            else -> (o1 as PaymentChequeListModel).cheque_no
        }
        val value2: Comparable<*>? = when (field) {
            "price" -> (o2 as PaymentChequeListModel).price
            "cheque_no" -> (o2 as PaymentChequeListModel).cheque_no
            "cheque_bank_name" -> (o2 as PaymentChequeListModel).cheque_bank_name
            "date" -> (o2 as PaymentChequeListModel).date
            "cheque_date" -> (o2 as PaymentChequeListModel).cheque_date
            "cheque_pay_to" -> (o2 as PaymentChequeListModel).cheque_pay_to
            "passed_date" -> (o2 as PaymentChequeListModel).change_date
            else -> (o2 as PaymentChequeListModel).cheque_no
        }
        // compareValues puts null before any non-null value, so cheques missing the chosen field
        // sort first. For example, prices null and 5 give -1.
        return compareValues(value1, value2)
    }
}
