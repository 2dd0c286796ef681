/*
 * Emits the name the product repository returns for productId.
 */
package app.ledger

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Any?>.productNameFlow(viewModel: LedgerViewModel, productId: Long) =
    emit(viewModel.productRepository.findProductName(productId))
