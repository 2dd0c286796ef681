/*
 * Fetches details through findProductDetailsForInvoice and emits them unchanged to the collector,
 * which may suspend the caller.
 */
package app.invoice.print

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun GetProductSaleDetailsContinuation(
    collector: FlowCollector<Any?>,
    viewModel: InvoiceViewModel,
    productId: Long
) {
    collector.emit(viewModel.invoiceProductRepository.findProductDetailsForInvoice(productId))
}
