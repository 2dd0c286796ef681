package app.invoice.print

import app.data.contact.InvoicePrice
import cg.e0_2
import cg.m0_2
import cg.r0_2
import cg.w0_2
import com.garvatia.aino.model.InvoicePriceType
import gg.c_2
import ie.b0_2
import rf.j0_2

internal class InvoicePriceRow(
    private val output: StringBuilder,
    private val invoice: InvoicePrice,
    private val formatter: InvoiceViewModel,
    private val label: String,
) : (w0_2) -> Unit {

    // Writes one row with the price name and its formatted amount into output.
    override fun invoke(it: w0_2) {
        val consumer = c_2.b(output)
        val row = r0_2(j0_2.f("class", null), consumer)
        val rowConsumer = row.g
        // The row has to be written through the consumer created above.
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.b(row)
        val nameCell = m0_2(j0_2.f("class", null), rowConsumer)
        val nameCellConsumer = nameCell.g
        nameCellConsumer.b(nameCell)
        b0_2.y(nameCell, "width: 35%")
        val nameSpan = e0_2(j0_2.f("class", null), nameCellConsumer)
        val nameSpanConsumer = nameSpan.g
        nameSpanConsumer.b(nameSpan)
        nameSpan.i(invoice.name)
        nameSpanConsumer.e(nameSpan)
        nameCellConsumer.e(nameCell)
        val priceCell = m0_2(j0_2.f("class", null), rowConsumer)
        val priceCellConsumer = priceCell.g
        priceCellConsumer.b(priceCell)
        b0_2.y(priceCell, "width: 65%")
        val priceSpan = e0_2(j0_2.f("class", null), priceCellConsumer)
        val priceSpanConsumer = priceSpan.g
        priceSpanConsumer.b(priceSpan)
        b0_2.y(priceSpan, "text-align: left;font-weight: 500")
        val priceValue = invoice.price
        val formattedPrice = when (invoice.type) {
            InvoicePriceType.ADDITIONS -> formatter.priceFormatter.format(
                priceValue,
                true,
                false
            ).toString()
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
        priceSpan.i(formattedPrice)
        priceSpanConsumer.e(priceSpan)
        priceCellConsumer.e(priceCell)
        rowConsumer.e(row)
        consumer.a()
    }

}
