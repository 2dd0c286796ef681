package app.payment

import kotlinx.coroutines.flow.FlowCollector

// Flow body of PaymentViewModel.getSourceById: loads the source and emits it
internal suspend fun PaymentViewModel.SourceByIdFetch(
    sourceId: Long,
    emit: FlowCollector<Any?>,
) {
    // Loads the details once per collection and emits them unchanged, including null.
    val sourceById = sourceRepository.findSourceDetails(sourceId)
    emit.emit(sourceById)
}
