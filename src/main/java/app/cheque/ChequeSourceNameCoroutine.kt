/*
 * Looks up the source title for a cheque id through sourceRepository and emits it, nullable, to
 * the given collector.
 */
package app.cheque

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ChequeViewModel.getSourceName(
    source: FlowCollector<Any?>,
    chequeId: Long
) {
    val value = sourceRepository
        .findSourceTitle(chequeId)
    source.emit(value)

}
