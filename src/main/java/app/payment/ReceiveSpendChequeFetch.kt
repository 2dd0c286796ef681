package app.payment

import kotlinx.coroutines.flow.FlowCollector

// Flow body of PaymentViewModel.getReceiveSpendCheque: loads the cheque and emits it
internal suspend fun PaymentViewModel.ReceiveSpendChequeFetch(
    chequeId: Long,
    emit: FlowCollector<Any?>,
) {
    // The current time from the clock is passed in, so the lookup depends on the moment the flow
    // is collected, not when it was built.
    val receiveSpendCheque =
        receiveRepository.findReceiveSpendCheque(chequeId, clock.now())
    // Emits exactly once; a null result from the repository is emitted as is.
    emit.emit(receiveSpendCheque)
}
