/*
 * Appends a two-cell table row to the shared StringBuilder: a fixed Persian label and the model's
 * due date as formatted by ViewUtils.formatDateYmd. Each tag is opened and closed by hand through
 * kotlinx.html consumer calls, so every onTagStart is matched by an onTagEnd in reverse nesting
 * order. The Unsafe argument is never read.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.style
import kotlinx.html.TD
import kotlinx.html.TR
import kotlinx.html.Unsafe
import com.garvatia.aino.model.InvoiceDetailsModel
import app.ui.ViewUtils

internal class InvoiceDueDateRow(
    private val output: StringBuilder,
    private val model: InvoiceDetailsModel,
) : (Unsafe) -> Unit {

    // Writes one row with the due date label and value into output.
    override fun invoke(it: Unsafe) {
        // Each call opens a new stream consumer on output, so calling it twice appends a second
        // row after the first.
        val consumer = output.appendHTML()
        // A null class value gives an empty attribute map, so the tag has no class attribute.
        val row = TR(attributesMapOf("class", null), consumer)
        val rowConsumer = row.consumer
        // The row has to be written through the consumer created above.
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.onTagStart(row)
        val labelCell = TD(attributesMapOf("class", null), rowConsumer)
        val labelCellConsumer = labelCell.consumer
        labelCellConsumer.onTagStart(labelCell)
        labelCell.text("تاریخ سررسید : ")
        labelCellConsumer.onTagEnd(labelCell)
        val valueCell = TD(attributesMapOf("class", null), rowConsumer)
        val valueCellConsumer = valueCell.consumer
        valueCellConsumer.onTagStart(valueCell)
        valueCell.style = "text-align: right;padding-right: 8px;font-weight: 500;"
        valueCell.text(ViewUtils.formatDateYmd(model.due_date))
        valueCellConsumer.onTagEnd(valueCell)
        rowConsumer.onTagEnd(row)
        consumer.finalize()
    }

}
