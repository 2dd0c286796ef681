/*
 * Emits the phone number the contact repository finds for contactId into the collector.
 */
package app.invoice.print

import kotlinx.coroutines.flow.FlowCollector

suspend fun InvoiceViewModel.contactAliasByIdCoroutine(
    contactId: Long?,
    emit: FlowCollector<String?>
) {
    emit.emit(contactRepository.findContactPhone(contactId))
}
