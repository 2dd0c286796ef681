/*
 * Adds a commodity to the invoice after rejecting duplicates. The commodity's details come from
 * the view model's sale or purchase flow, depending on the invoice type. Each emission adds an
 * item and recomputes the totals, and collection follows the view's lifecycle.
 */
package app.invoice

import androidx.lifecycle.lifecycleScope
import app.ui.SnackbarUtils
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun OperationInvoiceFragment.loadItemDetails(isAgain: Boolean, commodityId: Long){
    // A product may only be added once unless explicitly requested again
    if (!isAgain && items.any{ it.productId == commodityId }) {
        SnackbarUtils.make(snackbarView,
            "این کالا / خدمت قبلا به فاکتور اضافه شده است",
            Snackbar.LENGTH_LONG, 500)?.show()
        return
    }

    // Invoice types not listed below add nothing.
    when(invoiceType){
        InvoiceType.SALE, InvoiceType.RETURN_FROM_SALE -> {
            val commodityFlow = viewModel.returnCommoditySell(commodityId)
            commodityFlow.onEach {
                addItem(commodityId,
                    if(it.sale_description.isBlank()) it.name else it.sale_description,
                    it.type, it.image_name, it.unit_price, it.main_unit)
                updateTotals()
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_PURCHASE, InvoiceType.WASTE -> {
            val commodityFlow = viewModel.returnCommodityPurchase(commodityId)
            commodityFlow.onEach {
                // Waste invoices always use the name. The other purchase types prefer a non-blank
                // purchase description.
                val title = if(invoiceType == InvoiceType.WASTE) it.name else it.purchase_description.ifBlank { it.name }
                addItem(commodityId, title,
                    it.type, it.image_name, it.unit_price, it.main_unit)
                updateTotals()
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
        else -> {}
    }
}
