/*
 * Sorts cheques with a supplied comparator and falls back to cheque date only when that comparator
 * calls them equal.
 */
package app.cheque

import com.garvatia.aino.model.PaymentChequeListModel

class ChequeDateTieBreakComparator(
    private val baseComparator: Comparator<PaymentChequeListModel>,
) : Comparator<PaymentChequeListModel> {
    override fun compare(o: PaymentChequeListModel, o1: PaymentChequeListModel): Int {
        val baseResult = baseComparator.compare(o, o1)
        return if (baseResult == 0) {
            // compareValues puts a null date before any set date.
            compareValues(o.cheque_date, o1.cheque_date)
        } else {
            baseResult
        }
    }
}
