/*
 * Appends one two-column table row for a price line: the name in a 35% cell and the amount in a
 * 65% cell, each wrapped in its own span. The amount text comes from the view model's
 * priceFormatter. Deductions are wrapped in parentheses and followed by the caller's label. The
 * row, the cells and the spans are opened and closed by hand on the consumer created from output,
 * and the Unsafe argument is ignored.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.style
import kotlinx.html.SPAN
import kotlinx.html.TD
import kotlinx.html.TR
import app.data.contact.InvoicePrice
import kotlinx.html.Unsafe
import com.garvatia.aino.model.InvoicePriceType

internal class InvoicePriceRow(
    private val output: StringBuilder,
    private val invoice: InvoicePrice,
    private val formatter: InvoiceViewModel,
    private val label: String,
) : (Unsafe) -> Unit {

    // Writes one row with the price name and its formatted amount into output.
    override fun invoke(it: Unsafe) {
        val consumer = output.appendHTML()
        val row = TR(attributesMapOf("class", null), consumer)
        val rowConsumer = row.consumer
        // The row has to be written through the consumer created above.
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.onTagStart(row)
        val nameCell = TD(attributesMapOf("class", null), rowConsumer)
        val nameCellConsumer = nameCell.consumer
        nameCellConsumer.onTagStart(nameCell)
        nameCell.style = "width: 35%"
        val nameSpan = SPAN(attributesMapOf("class", null), nameCellConsumer)
        val nameSpanConsumer = nameSpan.consumer
        nameSpanConsumer.onTagStart(nameSpan)
        nameSpan.text(invoice.name)
        nameSpanConsumer.onTagEnd(nameSpan)
        nameCellConsumer.onTagEnd(nameCell)
        val priceCell = TD(attributesMapOf("class", null), rowConsumer)
        val priceCellConsumer = priceCell.consumer
        priceCellConsumer.onTagStart(priceCell)
        priceCell.style = "width: 65%"
        val priceSpan = SPAN(attributesMapOf("class", null), priceCellConsumer)
        val priceSpanConsumer = priceSpan.consumer
        priceSpanConsumer.onTagStart(priceSpan)
        priceSpan.style = "text-align: left;font-weight: 500"
        val priceValue = invoice.price
        // This when has no else branch, so it compiles only because these two constants cover
        // InvoicePriceType; any new constant must get its own branch here.
        val formattedPrice = when (invoice.type) {
            InvoicePriceType.ADDITIONS -> formatter.priceFormatter.format(
                priceValue,
                true,
                false
            ).toString()
            // The first flag is false here but true for additions. If the formatter renders an
            // amount as 1,000, the text becomes "(1,000) " followed by label.
            InvoicePriceType.DEDUCTIONS -> {
                val show =
                    formatter.priceFormatter.format(
                        priceValue,
                        false,
                        false
                    ).toString()
                "($show) $label"
            }
        }
        priceSpan.text(formattedPrice)
        priceSpanConsumer.onTagEnd(priceSpan)
        priceCellConsumer.onTagEnd(priceCell)
        rowConsumer.onTagEnd(row)
        consumer.finalize()
    }

}
