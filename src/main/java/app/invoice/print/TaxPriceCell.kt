/*
 * Writes one table cell straight into the shared builder, showing the item's tax price as
 * formatted by the printer's price formatter.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoiceProductServiceListModel
import kotlinx.html.*
import kotlinx.html.stream.appendHTML

fun Unsafe.TaxPriceCell(
    builder : StringBuilder,
    printer: InvoiceViewModel,
    item: InvoiceProductServiceListModel
) {
    val taxPrice : Long = item.tax_price
    builder.appendHTML().td {
        +printer.priceFormatter.formatAmount(taxPrice, false, false).toString()
    }
}
