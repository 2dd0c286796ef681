/*
 * Writes one cheque as an HTML table row into a shared StringBuilder. Each of the eleven td cells
 * is opened, filled with text and closed on the same streaming consumer, in order, so output is
 * written as it goes. A cell's text must therefore come between its start and end calls. Dates are
 * formatted through ViewUtils and the price through the fragment's navigationHelper. The status
 * cell holds a label followed by an optional reference in a span.
 */
package cheque.view

import app.ui.ViewUtils
import kotlinx.html.SPAN as e0_2
import kotlinx.html.TD as m0_2
import kotlinx.html.TR as r0_2
import kotlinx.html.Unsafe as w0_2
import kotlinx.html.attributesMapOf
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import cheque.view.ReceivedChequeListFragment as ReceivedChequeTabFragment
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import java.lang.StringBuilder

/**
 * Appends the HTML table row of a single cheque to the builder.
 */
class ChequeRowHtmlBuilder(
    private val builder: StringBuilder,
    private val model: ReceivedChequeListModel,
    private val fragment: ReceivedChequeTabFragment
) : (w0_2) -> Unit {
    override fun invoke(unsafe: w0_2) {
        // appendHTML(false) gives a consumer that streams tags straight into builder without
        // indentation, so each call adds to whatever rows are already there.
        val consumer = builder.appendHTML(false)
        val row = r0_2(attributesMapOf("class", null), consumer)
        val rowConsumer = row.consumer
        // Every cell below is built on the row's consumer, so the row must write to the same
        // stream as builder; otherwise this throws.
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.onTagStart(row)

        // The sno cell is written empty.
        val serialCell = m0_2(attributesMapOf("class", "c0 sno"), rowConsumer)
        serialCell.consumer.onTagStart(serialCell)
        serialCell.text("")
        serialCell.consumer.onTagEnd(serialCell)

        val chequeNoCell = m0_2(attributesMapOf("class", "c1"), rowConsumer)
        chequeNoCell.consumer.onTagStart(chequeNoCell)
        chequeNoCell.text(model.cheque_no)
        chequeNoCell.consumer.onTagEnd(chequeNoCell)

        val chequeDateCell = m0_2(attributesMapOf("class", "c2"), rowConsumer)
        chequeDateCell.consumer.onTagStart(chequeDateCell)
        chequeDateCell.text(ViewUtils.formatDateYmd(model.cheque_date))
        chequeDateCell.consumer.onTagEnd(chequeDateCell)

        val priceCell = m0_2(attributesMapOf("class", "c3"), rowConsumer)
        priceCell.consumer.onTagStart(priceCell)
        priceCell.text(fragment.navigationHelper.format(model.price, false, false).toString())
        priceCell.consumer.onTagEnd(priceCell)

        val contactCell = m0_2(attributesMapOf("class", "c4"), rowConsumer)
        contactCell.consumer.onTagStart(contactCell)
        contactCell.style = "text-align: right;"
        contactCell.text(model.contact_name)
        contactCell.consumer.onTagEnd(contactCell)

        val bankNameCell = m0_2(attributesMapOf("class", "c5"), rowConsumer)
        bankNameCell.consumer.onTagStart(bankNameCell)
        bankNameCell.style = "text-align: right;"
        bankNameCell.text(model.cheque_bank_name)
        bankNameCell.consumer.onTagEnd(bankNameCell)

        val bankBranchCell = m0_2(attributesMapOf("class", "c6"), rowConsumer)
        bankBranchCell.consumer.onTagStart(bankBranchCell)
        bankBranchCell.style = "text-align: right;"
        bankBranchCell.text(model.cheque_bank_branch)
        bankBranchCell.consumer.onTagEnd(bankBranchCell)

        val statusCell = m0_2(attributesMapOf("class", "c7"), rowConsumer)
        statusCell.consumer.onTagStart(statusCell)
        // The when has no else branch, so every ChequeStateType value must have a label here for
        // the code to compile.
        statusCell.text(
            when (model.cheque_status) {
                ChequeStateType.NORMAL -> "عادی"
                ChequeStateType.RECEIVING -> "در جریان وصول"
                ChequeStateType.PASSED -> "وصول شده"
                ChequeStateType.SPEND -> "خرج شده"
                ChequeStateType.RETURNED -> "عودت شده"
            }
        )
        // The span uses the status cell's consumer and is opened before that cell is closed, so it
        // nests inside the status cell after the label.
        val referenceSpan = e0_2(attributesMapOf("class", null), statusCell.consumer)
        referenceSpan.consumer.onTagStart(referenceSpan)
        // The reference appears in parentheses inside the status cell, for example "(1234)", and
        // is left out when the reference is blank.
        referenceSpan.text(if (model.reference.isNotBlank()) "(${model.reference})" else "")
        referenceSpan.consumer.onTagEnd(referenceSpan)
        statusCell.consumer.onTagEnd(statusCell)

        val sourceCell = m0_2(attributesMapOf("class", "c8"), rowConsumer)
        sourceCell.consumer.onTagStart(sourceCell)
        sourceCell.style = "text-align: right;"
        sourceCell.text(model.source_name)
        sourceCell.consumer.onTagEnd(sourceCell)

        // Columns c9 and c10 hold change_date and date, both in the same formatDateYmd form as the
        // cheque date.
        val changeDateCell = m0_2(attributesMapOf("class", "c9"), rowConsumer)
        changeDateCell.consumer.onTagStart(changeDateCell)
        changeDateCell.text(ViewUtils.formatDateYmd(model.change_date))
        changeDateCell.consumer.onTagEnd(changeDateCell)

        val dateCell = m0_2(attributesMapOf("class", "c10"), rowConsumer)
        dateCell.consumer.onTagStart(dateCell)
        dateCell.text(ViewUtils.formatDateYmd(model.date))
        dateCell.consumer.onTagEnd(dateCell)

        // Closing the row and finalizing the consumer complete the stream; the row's HTML then
        // sits in builder for the caller.
        rowConsumer.onTagEnd(row)
        consumer.finalize()
    }

}
