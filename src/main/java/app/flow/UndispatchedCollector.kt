/*
 * Wraps a downstream collector so that each value goes through StyleHelper.withContextUndispatched
 * with a fixed context and a lambda that forwards it downstream.
 */
package app.flow

import flowutil.StyleHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import threadcontext.ThreadContextHelper

class UndispatchedCollector<T>(
    downstream: FlowCollector<in T>,
    val context: CoroutineContext
): FlowCollector<T> {
    /**
     * Computed once per collector, so every emit reuses the same state.
     */
    val threadContextState = ThreadContextHelper.threadContextElements(context)

    // Forwards each value to the downstream collector
    val emitRef: suspend (T) -> Unit = { downstream.emit(it) }

    override suspend fun emit(value: T) {
        StyleHelper.withContextUndispatched(context, value, threadContextState, emitRef)
    }
}
