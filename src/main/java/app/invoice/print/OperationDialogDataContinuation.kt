/*
 * Emits a single pair: the paid-invoice count as of now, and the contact phone looked up using
 * that count as the id.
 */
package app.invoice.print

import kotlinx.coroutines.flow.FlowCollector

suspend fun InvoiceViewModel.getOperationDialogData(
    collect: FlowCollector<Pair<Long, Any?>>,
) {
    val invoiceId = invoiceRepository.countPaidInvoices(timeProvider.now())

    val contactPhoneNumber = contactRepository.findContactPhone(invoiceId)

    collect.emit(Pair(invoiceId, contactPhoneNumber))
}
