/*
 * Appends one table row for a payment item: a centred index cell and a detail cell. The detail
 * text depends on the sub-payment type. Cash, bank and wallet show a source label with an optional
 * reference, cheques show number, bank and an optional branch, and any other type gives an empty
 * string. That text goes to PaymentItemDateRow, which writes the date, price and text as raw HTML
 * inside the detail span.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.style
import kotlinx.html.SPAN
import kotlinx.html.TD
import kotlinx.html.TR
import kotlinx.html.Unsafe
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

internal class PaymentItemRow(
    private val output: StringBuilder,
    private val index: Int,
    private val list: PaymentItemsList,
    private val formatter: InvoiceViewModel
) : (Unsafe) -> Unit {

    // Writes one row with the item number and its payment details into output.
    override fun invoke(it: Unsafe) {
        val consumer = output.appendHTML()
        val row = TR(attributesMapOf("class", null), consumer)
        val rowConsumer = row.consumer
        // The row has to be written through the consumer created above.
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.onTagStart(row)
        val indexCell = TD(attributesMapOf("class", null), rowConsumer)
        val indexCellConsumer = indexCell.consumer
        indexCellConsumer.onTagStart(indexCell)
        val indexSpan = SPAN(attributesMapOf("class", null), indexCellConsumer)
        val indexSpanConsumer = indexSpan.consumer
        indexSpanConsumer.onTagStart(indexSpan)
        indexSpan.style = "text-align: center"
        // The index is zero-based, so index 0 prints as 1.
        indexSpan.text((index + 1).toString())
        indexSpanConsumer.onTagEnd(indexSpan)
        indexCellConsumer.onTagEnd(indexCell)
        val detailCell = TD(attributesMapOf("class", null), rowConsumer)
        val detailCellConsumer = detailCell.consumer
        detailCellConsumer.onTagStart(detailCell)
        val detailSpan = SPAN(attributesMapOf("class", null), detailCellConsumer)
        val detailSpanConsumer = detailSpan.consumer
        detailSpanConsumer.onTagStart(detailSpan)
        val result = when (list.type) {
            SubPaymentType.CASH -> {
                val mainLabel = "صندوق : ".plus(list.sourceName)
                // A blank or whitespace-only reference drops the suffix. Otherwise the suffix is
                // appended with no space before its dash.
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
                // A blank branch adds nothing. Bank B with a blank branch yields (B), and with
                // branch C it yields (B - C).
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
        detailSpan.style = "text-align: right"
        // onTagContentUnsafe calls PaymentItemDateRow with an Unsafe receiver whose raw text is
        // written into the span without escaping.
        detailSpan.consumer.onTagContentUnsafe(PaymentItemDateRow(list, formatter, result))
        detailSpanConsumer.onTagEnd(detailSpan)
        detailCellConsumer.onTagEnd(detailCell)
        rowConsumer.onTagEnd(row)
        consumer.finalize()
    }

}
