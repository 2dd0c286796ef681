/*
 * Saves the state of emit across a suspension. On resumption the value is stored in result and
 * label gets its top bit set through Int.MIN_VALUE. emit is then called again with this object.
 */
package app.report.income

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of IncomeCollector.emit
internal class NetworkEmitContinuation(
    val `this$0`: IncomeCollector,
    `$completion`: Continuation<Any>?,
) : ContinuationImpl(`$completion`) {
    var `value`: FlowCollector<Any?>? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(`$result`: Any): Any? {
        this.result = `$result`
        this.label = this.label or Int.Companion.MIN_VALUE
        return `this$0`.emit(this)
    }
}
