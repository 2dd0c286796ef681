/*
 * Appends one journal row as an HTML tr to a StringBuilder that is shared across calls. It drives
 * kotlinx.html's tag consumer by hand instead of using the DSL. Each cell is opened with
 * onTagStart, filled with text and closed with onTagEnd, all through the row's consumer; then the
 * row is closed and the consumer finalized. The Unsafe argument of invoke is not read; the output
 * goes straight into builder. Dates are formatted by ViewUtils and amounts by the fragment's
 * navigationHelper.
 */
package app.quatevio

import app.ui.ViewUtils
import com.garvatia.aino.model.JournalListModel
import com.garvatia.aino.ui.report.quatevio.JournalFragment
import kotlinx.html.TD
import kotlinx.html.TR
import kotlinx.html.Unsafe
import kotlinx.html.attributesMapOf
import kotlinx.html.stream.appendHTML
import kotlinx.html.style

/**
 * Writes one table row with eight cells, classed c0 to c7, straight into the shared StringBuilder,
 * using model values and the fragment's amount formatter.
 */
class JournalRowHtmlBuilder(private val builder: StringBuilder, private val model: JournalListModel, private val fragment: JournalFragment) : (Unsafe) -> Unit {

    override fun invoke(htmlBuilder: Unsafe) {
        // Each call makes a new consumer that appends to the shared builder, so rows from repeated
        // calls follow one another in the builder.
        val consumer = builder.appendHTML()
        val row = TR(attributesMapOf("class", null), consumer)
        val rowConsumer = row.consumer
        // The row must write into the consumer that was just created for the builder
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        // The tr must be opened before any cell, so the cells written next fall inside it.
        rowConsumer.onTagStart(row)

        // The first cell is written empty on purpose.
        val snoCell = TD(attributesMapOf("class", "c0 sno"), rowConsumer)
        snoCell.consumer.onTagStart(snoCell)
        // An empty text writes nothing, so the cell comes out as an empty td.
        snoCell.text("")
        snoCell.consumer.onTagEnd(snoCell)

        val dateCell = TD(attributesMapOf("class", "c1"), rowConsumer)
        dateCell.consumer.onTagStart(dateCell)
        // The date cell is formatted by ViewUtils.formatDateYmd.
        dateCell.text(ViewUtils.formatDateYmd(model.date))
        dateCell.consumer.onTagEnd(dateCell)

        val documentCell = TD(attributesMapOf("class", "c2"), rowConsumer)
        documentCell.consumer.onTagStart(documentCell)
        // The document number is written as its plain toString form.
        documentCell.text(model.document_number.toString())
        documentCell.consumer.onTagEnd(documentCell)

        val accountCell = TD(attributesMapOf("class", "c3"), rowConsumer)
        accountCell.consumer.onTagStart(accountCell)
        // The three text columns get right alignment through an inline style, added after each
        // cell's start tag is opened.
        accountCell.style = "text-align: right;"
        accountCell.text(model.account_name)
        accountCell.consumer.onTagEnd(accountCell)

        val detailCell = TD(attributesMapOf("class", "c4"), rowConsumer)
        detailCell.consumer.onTagStart(detailCell)
        detailCell.style = "text-align: right;"
        detailCell.text(model.detail_name)
        detailCell.consumer.onTagEnd(detailCell)

        val descriptionCell = TD(attributesMapOf("class", "c5"), rowConsumer)
        descriptionCell.consumer.onTagStart(descriptionCell)
        descriptionCell.style = "text-align: right;"
        descriptionCell.text(model.description)
        descriptionCell.consumer.onTagEnd(descriptionCell)

        val debtorCell = TD(attributesMapOf("class", "c6"), rowConsumer)
        debtorCell.consumer.onTagStart(debtorCell)
        // A null debtor or creditor gives an empty cell, not a formatted zero.
        debtorCell.text(if (model.debtor != null) fragment.navigationHelper.formatAmount(model.debtor, false, false).toString() else "")
        debtorCell.consumer.onTagEnd(debtorCell)

        val creditorCell = TD(attributesMapOf("class", "c7"), rowConsumer)
        creditorCell.consumer.onTagStart(creditorCell)
        creditorCell.text(if (model.creditor != null) fragment.navigationHelper.formatAmount(model.creditor, false, false).toString() else "")
        creditorCell.consumer.onTagEnd(creditorCell)
        // Closing the row only after all eight cells keeps every td inside this tr.
        rowConsumer.onTagEnd(row)
        // Ends the consumer once the row's closing tag has been written.
        consumer.finalize()

    }
}
