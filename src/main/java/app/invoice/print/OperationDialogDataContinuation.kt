package app.invoice.print

import kotlinx.coroutines.flow.FlowCollector

suspend fun InvoiceViewModel.getOperationDialogData(
    collect: FlowCollector<Pair<Long, Any?>>,
) {
    // The phone lookup depends on this id, so the two calls must stay in this order.
    val invoiceId = invoiceRepository.getInvoiceId(timeProvider.now())

    val contactPhoneNumber = contactRepository.getPhoneNumber(invoiceId)

    collect.emit(Pair(invoiceId, contactPhoneNumber))
}
