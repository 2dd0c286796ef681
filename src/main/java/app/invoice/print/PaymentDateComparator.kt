/*
 * Orders payment items by ascending date for the payment table; compareValues sorts a null date
 * first.
 */
package app.invoice.print

import com.garvatia.aino.model.PaymentItemsList

class PaymentDateComparator : Comparator<PaymentItemsList> {
    override fun compare(paymentItem1: PaymentItemsList, paymentItem2: PaymentItemsList): Int {
        return compareValues(paymentItem1.date, paymentItem2.date)
    }
}
