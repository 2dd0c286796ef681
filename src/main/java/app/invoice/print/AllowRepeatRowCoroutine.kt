/*
 * Emits once into the collector whether the view model's product repository reports pending
 * products.
 */
package app.invoice.print

import kotlinx.coroutines.flow.FlowCollector

suspend fun allowRepeatRow(viewModel : InvoiceViewModel,collector: FlowCollector<Any?>) {
    val res = viewModel.invoiceProductRepository.hasPendingProducts()
    collector.emit(res)
}
