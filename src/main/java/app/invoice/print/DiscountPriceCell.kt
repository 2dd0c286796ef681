/*
 * Writes one table cell straight into the shared builder, showing the item's discount price as
 * formatted by the printer's price formatter.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoiceProductServiceListModel
import kotlinx.html.*
import kotlinx.html.stream.appendHTML

fun Unsafe.DiscountPriceCell(
    builder : StringBuilder,
    printer: InvoiceViewModel,
    item: InvoiceProductServiceListModel
) {
    val discountPrice : Long = item.discount_price
    builder.appendHTML().td {
        +printer.priceFormatter.formatAmount(discountPrice, false, false).toString()
    }
}
