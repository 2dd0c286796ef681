/*
 * Fetches details through findProductDetailsById and emits them to the collector, suspending until
 * the downstream collector returns.
 */
package app.invoice.print

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun GetProductPurchaseDetailsContinuation(
    collector: FlowCollector<Any?>,
    viewModel: InvoiceViewModel,
    productId: Long
) {
    collector.emit(viewModel.invoiceProductRepository.findProductDetailsById(productId))
}
