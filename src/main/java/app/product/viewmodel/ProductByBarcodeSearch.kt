/*
 * Checks a barcode against the barcodes stored for the product id from productMapper.now(). It
 * emits the matching record's id and purchase price, or a null id with 0 when nothing matches.
 */
package app.product.viewmodel

import com.garvatia.aino.model.ProductIdBarcodeModel
import kotlinx.coroutines.flow.FlowCollector

internal class ProductByBarcodeSearch(
    private val viewModel: ProductViewModel,
    private val barcode: String,
) {
    internal suspend operator fun invoke(flowCollector: FlowCollector<Pair<Long?, Long?>>) {
        val productId = viewModel.productMapper.now()
        val barcodes = mutableListOf<ProductIdBarcodeModel>()
        // A stored barcode field may hold several values joined by semicolons, so "a;b;" yields
        // entries for a and b that share the record's id and price.
        viewModel.productRepository.listProductBarcodes(productId).forEach { model ->
            model.barcode.split(";").filter { it.isNotBlank() }.forEach { value ->
                barcodes += ProductIdBarcodeModel(model.id, value, model.purchase_price)
            }
        }
        if (barcodes.any {
                it.barcode == barcode
            }) {
            // If the same barcode appears more than once, the first match wins.
            val matched = barcodes.first { it.barcode == barcode }
            flowCollector.emit(Pair(matched.id, matched.purchase_price))
        } else {
            flowCollector.emit(Pair(null, 0L))
        }
    }
}
