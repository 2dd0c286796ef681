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
        // A product may store several barcodes separated by ';'
        val products = viewModel.invoiceProductRepository.listProductBarcodesAll()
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

        // single throws if a code occurs in more than one entry, even twice on one product.
        if (products.any { product -> product.barcode == barcode })
            collector.emit(products.single { product -> product.barcode == barcode }.id)
        else
            collector.emit(null)
    }
}
