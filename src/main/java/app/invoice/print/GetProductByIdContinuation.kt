/*
 * Emits the product summary found for productId to the collector; emit suspends until the
 * collector has handled it.
 */
package app.invoice.print

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun GetProductByIdContinuation(
    collector: FlowCollector<Any?>,
    viewModel: InvoiceViewModel,
    productId: Long
) {
    collector.emit(viewModel.productRepository.findProductSummary(productId))
}
