/*
 * Appends the print header to output. It may first add a timestamp span, then adds one or two
 * party blocks built by InvoiceViewModel.buildInfoHtml. The block built with true is added only
 * when showBusinessInfo is set. For purchases and returns from sale, that block carries the seller
 * label and comes before the buyer block. For sales and returns from purchase, the mandatory block
 * carries the seller label and the true block follows with the buyer label. Waste invoices and any
 * other type add no party block.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.style
import kotlinx.html.SPAN
import kotlinx.html.Unsafe
import com.garvatia.aino.model.InvoiceDetailsModel
import com.garvatia.aino.model.InvoicePrintModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PrintDataForm
import saman.zamani.persiandate.PersianDate
import java.util.Locale

internal class InvoicePrintHeader(
    private val form: PrintDataForm,
    private val output: StringBuilder,
    private val details: InvoiceDetailsModel,
    private val formatter: InvoiceViewModel,
    private val printModel: InvoicePrintModel,
) : (Unsafe) -> Unit {

    override fun invoke(it: Unsafe) {
        if (form.showDateTime) {
            val now = PersianDate()
            // Month and day are zero-padded but the time parts are not. So hour 9, minute 5,
            // second 7 prints as 9:5:7, while month 1 prints as 01.
            val mm = String.format(Locale("en_US"), "%02d", now.month)
            val dd = String.format(Locale("en_US"), "%02d", now.day)
            val hour = now.hour
            val min = now.minute
            val sec = now.second
            val year = now.year

            val result = "$hour:$min:$sec $year/$mm/$dd"
            val consumer = output.appendHTML()
            val span = SPAN(attributesMapOf("class", null), consumer)
            val spanConsumer = span.consumer
            // The span has to be written through the consumer created above.
            if (spanConsumer !== consumer) {
                throw IllegalArgumentException("Wrong exception")
            }
            spanConsumer.onTagStart(span)
            span.style = "width: 100%"
            span.text(result)
            spanConsumer.onTagEnd(span)
            consumer.finalize()
        }
        when (details.type) {
            InvoiceType.WASTE -> Unit
            InvoiceType.PURCHASE,
            InvoiceType.RETURN_FROM_SALE -> {
                if (form.showBusinessInfo) {
                    output.append(
                        InvoiceViewModel.buildInfoHtml(formatter, true, printModel, "فروشنده", form)
                    ).append('\n')
                }
                output.append(
                    InvoiceViewModel.buildInfoHtml(formatter, false, printModel, "خریدار", form)
                ).append('\n')
            }
            InvoiceType.SALE,
            InvoiceType.RETURN_FROM_PURCHASE -> {
                output.append(
                    InvoiceViewModel.buildInfoHtml(formatter, false, printModel, "فروشنده", form)
                ).append('\n')
                if (form.showBusinessInfo) {
                    output.append(
                        InvoiceViewModel.buildInfoHtml(formatter, true, printModel, "خریدار", form)
                    ).append('\n')
                }
            }
            else -> Unit
        }
    }

}
