/*
 * Emits the product name the repository finds for a group id, which may be null.
 */
package app.product.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Any?>.emitGroupName(viewModel: ProductViewModel, groupId: Long?) {
    emit(viewModel.productRepository.findProductName(groupId))
}
