package app.invoice.print

import cg.e0_2
import cg.m0_2
import cg.r0_2
import cg.w0_2
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType
import gg.c_2
import ie.b0_2
import rf.j0_2

internal class PaymentItemRow(
    private val output: StringBuilder,
    private val index: Int,
    private val list: PaymentItemsList,
    private val formatter: InvoiceViewModel
) : (w0_2) -> Unit {

    // Writes one row with the item number and its payment details into output.
    override fun invoke(it: w0_2) {
        val consumer = c_2.b(output)
        val row = r0_2(j0_2.f("class", null), consumer)
        val rowConsumer = row.g
        // The row has to be written through the consumer created above.
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.b(row)
        val indexCell = m0_2(j0_2.f("class", null), rowConsumer)
        val indexCellConsumer = indexCell.g
        indexCellConsumer.b(indexCell)
        val indexSpan = e0_2(j0_2.f("class", null), indexCellConsumer)
        val indexSpanConsumer = indexSpan.g
        indexSpanConsumer.b(indexSpan)
        b0_2.y(indexSpan, "text-align: center")
        indexSpan.i((index + 1).toString())
        indexSpanConsumer.e(indexSpan)
        indexCellConsumer.e(indexCell)
        val detailCell = m0_2(j0_2.f("class", null), rowConsumer)
        val detailCellConsumer = detailCell.g
        detailCellConsumer.b(detailCell)
        val detailSpan = e0_2(j0_2.f("class", null), detailCellConsumer)
        val detailSpanConsumer = detailSpan.g
        detailSpanConsumer.b(detailSpan)
        val result = when (list.type) {
            SubPaymentType.CASH -> {
                val mainLabel = "صندوق : ".plus(list.sourceName)
                if (list.reference.isNotBlank()) {
                    mainLabel + "- ارجاع : " + list.reference
                } else mainLabel
            }
            SubPaymentType.BANK -> {
                val mainLabel = "بانک : ".plus(list.sourceName)
                if (list.reference.isNotBlank()) {
                    mainLabel + "- ارجاع : " + list.reference
                } else mainLabel
            }
            SubPaymentType.WALLET -> {
                val mainLabel = "تنخواه گردان : ".plus(list.sourceName)
                if (list.reference.isNotBlank()) {
                    mainLabel + "- ارجاع : " + list.reference
                } else mainLabel
            }
            SubPaymentType.CHEQUE -> {
                val name = list.chequeNo
                val bank = list.chequeBankName
                val branch = list.chequeBankBranch.let { branch ->
                    if (branch.isNotBlank()) " - $branch" else ""
                }
                "چک : #" + name + " - (" + bank + branch + ")"
            }
            SubPaymentType.CHEQUE_SPEND -> {
                val name = list.chequeNo
                val bank = list.chequeBankName
                val branch = list.chequeBankBranch.let { branch ->
                    if (branch.isNotBlank()) " - $branch" else ""
                }
                "خرج چک : #" + name + " - (" + bank + branch + ")"
            }
            else -> ""
        }
        b0_2.y(detailSpan, "text-align: right")
        detailSpan.h().f(PaymentItemDateRow(list, formatter, result))
        detailSpanConsumer.e(detailSpan)
        detailCellConsumer.e(detailCell)
        rowConsumer.e(row)
        consumer.a()
    }

}
