package app.invoice.print

import com.garvatia.aino.model.ProductIdBarcodeModel
import kotlinx.coroutines.flow.FlowCollector

class BarcodeLookupFetch(
    private val viewModel: InvoiceViewModel,
    private val barcode: String
) {
    /**
     * Codes are not trimmed, so matching is exact. Blank segments, as in "a;;b", are dropped.
     */
    suspend operator fun invoke(
        collector: FlowCollector<Long?>
    ) {
        // A product may store several barcodes separated by ';'. Only the current year's products
        // are searched: closing a year copies every product, barcodes and all, into the next one.
        val products = viewModel.productRepository.listProductBarcodes(viewModel.timeProvider.now())
            .flatMap { product ->
                product.barcode.split(";")
                    .filter { code -> code.isNotBlank() }
                    .map { code ->
                        ProductIdBarcodeModel(
                            product.id,
                            code,
                            product.purchase_price
                        )
                    }
            }

        // The first entry carrying the code is used, even if it occurs in more than one entry.
        if (products.any { product -> product.barcode == barcode })
            collector.emit(products.first { product -> product.barcode == barcode }.id)
        else
            collector.emit(null)
    }
}
