/*
 * The fields keep getIncome's state between resumptions, and label tracks how far the call got.
 * invokeSuspend stores the resumed value in result and marks label. It then calls getIncome again
 * with null and false arguments and this object as the continuation.
 */
package app.report.income

import com.garvatia.aino.model.BalanceSheetListModel
import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of IncomeStatement.getIncome
internal class IncomeStatementContinuation(
    val `this$0`: IncomeStatement,
    `$completion`: Continuation<Any>?,
) : ContinuationImpl(`$completion`) {
    var label: Int = 0
    var result: Any? = null
    var startDate: Any? = null
    var endDate: Any? = null
    var companyId: Any? = null
    var reportPeriod: Serializable? = null
    var filter: Any? = null
    var sortOrder: Serializable? = null
    var mutex: Any? = null
    var cachedIncome: Any? = null
    var cachedExpense: Any? = null
    var balanceSheet: BalanceSheetListModel? = null
    var fromTime: Long? = null
    var title: String? = null
    var toTime: Long? = null
    var rows: ArrayList<*>? = null
    var includeZero: Boolean = false
    var startTime: Long = 0
    var endTime: Long = 0
    var step: Int = 0
    var localValue: Any? = null

    override fun invokeSuspend(`$result`: Any): Any? {
        this.result = `$result`
        // Or-ing in Int.MIN_VALUE sets the top bit and keeps the lower bits, so a label of 2
        // becomes Int.MIN_VALUE + 2.
        this.label = this.label or Int.Companion.MIN_VALUE
        return `this$0`.getIncome(null, null, null, false, this)
    }
}
