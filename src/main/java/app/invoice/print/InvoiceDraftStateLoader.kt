/*
 * Suspending block of the shape flow builders take: when invoked with a collector, it emits the
 * repository's approval flag for the given invoice id once.
 */
package app.invoice.print

import kotlinx.coroutines.flow.FlowCollector as c_2

class InvoiceDraftStateLoader(
    private val owner: InvoiceViewModel,
    private val invoiceId: Long
) : suspend (c_2<Any?>) -> Unit {

    override suspend fun invoke(flowCollector: c_2<Any?>) {
        flowCollector.emit(
            owner.invoiceRepository.isInvoiceApproved(invoiceId)
        )
    }

}
