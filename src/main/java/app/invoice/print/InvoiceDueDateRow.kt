package app.invoice.print

import cg.m0_2
import cg.r0_2
import cg.w0_2
import com.garvatia.aino.model.InvoiceDetailsModel
import gg.c_2
import ie.b0_2
import rf.j0_2
import app.ui.ViewUtils

internal class InvoiceDueDateRow(
    private val output: StringBuilder,
    private val model: InvoiceDetailsModel,
) : (w0_2) -> Unit {

    // Writes one row with the due date label and value into output.
    override fun invoke(it: w0_2) {
        val consumer = c_2.b(output)
        val row = r0_2(j0_2.f("class", null), consumer)
        val rowConsumer = row.g
        // The row has to be written through the consumer created above.
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.b(row)
        val labelCell = m0_2(j0_2.f("class", null), rowConsumer)
        val labelCellConsumer = labelCell.g
        labelCellConsumer.b(labelCell)
        labelCell.b("تاریخ سررسید : ")
        labelCellConsumer.e(labelCell)
        val valueCell = m0_2(j0_2.f("class", null), rowConsumer)
        val valueCellConsumer = valueCell.g
        valueCellConsumer.b(valueCell)
        b0_2.y(valueCell, "text-align: right;padding-right: 8px;font-weight: 500;")
        valueCell.b(ViewUtils.formatDateYmd(model.due_date))
        valueCellConsumer.e(valueCell)
        rowConsumer.e(row)
        consumer.a()
    }

}
