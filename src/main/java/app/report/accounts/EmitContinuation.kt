/*
 * A continuation that, once resumed, keeps the result in value and re-enters the outer emitter's
 * emit with itself, so these public fields are the store that emit has between calls.
 */
package app.report.accounts

import com.garvatia.aino.model.ExplorerAccountsListModel
import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

class EmitContinuation(
        private val outerEmitter: ExplorerAccountsDataFlow.Emitter,
        completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var value: Any? = null
    var state: Int = 0
    var collector: FlowCollector<Any?>? = null
    var model: ExplorerAccountsListModel? = null
    var collection: Collection<*>? = null
    var iterator: Iterator<*>? = null
    var flowValue: Any? = null
    var lock: qh.b_2? = null
    var total: Long = 0L
    var serializable: Serializable? = null
    var item: Any? = null
    var resultHolder: bd.x_2? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        value = result
        // Or-ing in Int.MIN_VALUE sets only the sign bit, so state turns negative while its lower
        // bits stay as they were.
        state = this.state or Int.MIN_VALUE
        return outerEmitter.emit(this)
    }
}
