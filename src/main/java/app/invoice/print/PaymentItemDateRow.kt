package app.invoice.print

import cg.w0_2
import com.garvatia.aino.model.PaymentItemsList
import app.ui.ViewUtils

internal class PaymentItemDateRow(
    private val list: PaymentItemsList,
    private val formatter: InvoiceViewModel,
    private val label: String
) : (w0_2) -> Unit {

    override fun invoke(output: w0_2) {
        val createdAt = list.date
        output.a("${ViewUtils.formatDateYmd(createdAt)}&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;${formatter.priceFormatter.format(
            list.price,
            true,
            false
        )}&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;$label")
    }

}
