/*
 * Emits once the product code found for the given product id.
 */
package app.document

import kotlinx.coroutines.flow.flow

fun DocumentViewModel.getProductName(productId: Long) = flow {

    emit(
        attachmentRepository.findProductCode(productId)
    )

}
