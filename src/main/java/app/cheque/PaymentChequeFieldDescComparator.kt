/*
 * Orders PaymentChequeListModel items in descending order by one field chosen by a string key. It
 * uses the same key mapping as the ascending version: unknown keys fall back to cheque_no, and
 * "passed_date" reads change_date. Non-model or null elements throw on the cast.
 */
package app.cheque

import com.garvatia.aino.model.PaymentChequeListModel

internal class PaymentChequeFieldDescComparator(private val field: String) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // value1 is taken from o2 and value2 from o1, which reverses the natural order.
        val value1: Comparable<*>? = when (field) {
            "price" -> (o2 as PaymentChequeListModel).price
            "cheque_no" -> (o2 as PaymentChequeListModel).cheque_no
            "cheque_bank_name" -> (o2 as PaymentChequeListModel).cheque_bank_name
            "date" -> (o2 as PaymentChequeListModel).date
            "cheque_date" -> (o2 as PaymentChequeListModel).cheque_date
            "cheque_pay_to" -> (o2 as PaymentChequeListModel).cheque_pay_to
            "passed_date" -> (o2 as PaymentChequeListModel).change_date
            else -> (o2 as PaymentChequeListModel).cheque_no
        }
        val value2: Comparable<*>? = when (field) {
            "price" -> (o1 as PaymentChequeListModel).price
            "cheque_no" -> (o1 as PaymentChequeListModel).cheque_no
            "cheque_bank_name" -> (o1 as PaymentChequeListModel).cheque_bank_name
            "date" -> (o1 as PaymentChequeListModel).date
            "cheque_date" -> (o1 as PaymentChequeListModel).cheque_date
            "cheque_pay_to" -> (o1 as PaymentChequeListModel).cheque_pay_to
            "passed_date" -> (o1 as PaymentChequeListModel).change_date
            else -> (o1 as PaymentChequeListModel).cheque_no
        }
        // Because the roles are swapped, null fields sort last here. For example, o1 with a null
        // price against o2 with price 5 gives compareValues(5, null) = 1.
        return compareValues(value1, value2)
    }
}
