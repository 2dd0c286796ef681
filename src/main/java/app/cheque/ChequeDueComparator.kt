/*
 * Orders paid cheques by a wrapped comparator. Where that comparator reports a tie, the due normal
 * cheques come before the others. A cheque is due when its date, taken at the start of its day, is
 * not after today.
 */
package app.cheque

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentChequeListModel
import org.joda.time.DateTime as DateValue

/**
 * Breaks the ties of superComparator by putting the paid cheques that are due (a normal cheque whose
 * date is on or before today) first.
 */
class ChequeDueComparator(
    private val superComparator: Comparator<in PaymentChequeListModel>,
    private val today: DateValue
) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val result = superComparator.compare(o1 as PaymentChequeListModel, o2 as PaymentChequeListModel)
        if (result != 0) return result
        // compareValues puts false before true, so the swapped arguments put a due o1 first. For
        // example, compareValues(false, true) is -1.
        return compareValues(isDue(o2), isDue(o1))
    }

    /**
     * A null cheque date makes the chain null, which is not false, so an undated cheque is never
     * due.
     */
    private fun isDue(cheque: PaymentChequeListModel) =
        cheque.cheque_status == ChequeStateType.NORMAL &&
            cheque.cheque_date?.withTimeAtStartOfDay()?.isAfter(today) == false
}
