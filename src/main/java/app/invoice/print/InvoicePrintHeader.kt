package app.invoice.print

import cg.e0_2
import cg.w0_2
import com.garvatia.aino.model.InvoiceDetailsModel
import com.garvatia.aino.model.InvoicePrintModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PrintDataForm
import date.DateTimeSnapshot
import gg.c_2
import ie.b0_2
import rf.j0_2
import java.util.Locale

internal class InvoicePrintHeader(
    private val form: PrintDataForm,
    private val output: StringBuilder,
    private val details: InvoiceDetailsModel,
    private val formatter: InvoiceViewModel,
    private val printModel: InvoicePrintModel,
) : (w0_2) -> Unit {

    override fun invoke(it: w0_2) {
        if (form.showDateTime) {
            val now = DateTimeSnapshot()
            val mm = String.format(Locale("en_US"), "%02d", now.month)
            val dd = String.format(Locale("en_US"), "%02d", now.day)
            val hour = now.hour
            val min = now.minute
            val sec = now.second
            val year = now.year

            val result = "$hour:$min:$sec $year/$mm/$dd"
            val consumer = c_2.b(output)
            val span = e0_2(j0_2.f("class", null), consumer)
            val spanConsumer = span.g
            // The span has to be written through the consumer created above.
            if (spanConsumer !== consumer) {
                throw IllegalArgumentException("Wrong exception")
            }
            spanConsumer.b(span)
            b0_2.y(span, "width: 100%")
            span.i(result)
            spanConsumer.e(span)
            consumer.a()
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
