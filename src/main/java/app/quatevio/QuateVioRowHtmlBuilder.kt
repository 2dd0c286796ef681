package app.quatevio

import app.ui.ViewUtils
import com.garvatia.aino.model.QuateVioListModel
import com.garvatia.aino.ui.report.quatevio.QuateVioFragment
import html.Cell
import html.HtmlBuilder
import html.HtmlTable
import htmlattributes.TypeConverters
import htmlstream.ElementBuilder
import htmlstyle.StyleHelper

/**
 * Writes one table row with eight cells, classed c0 to c7, straight into the shared StringBuilder,
 * using model values and the fragment's amount formatter.
 */
class QuateVioRowHtmlBuilder(private val builder: StringBuilder, private val model: QuateVioListModel, private val fragment: QuateVioFragment) : (HtmlBuilder) -> Unit {

    override fun invoke(htmlBuilder: HtmlBuilder) {
        val consumer = ElementBuilder.appendHtml(builder)
        val row = HtmlTable(TypeConverters.attributesOf("class", null), consumer)
        val rowConsumer = row.consumer
        // The row must write into the consumer that was just created for the builder
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.startTag(row)

        // The first cell is written empty on purpose.
        val snoCell = Cell(TypeConverters.attributesOf("class", "c0 sno"), rowConsumer)
        snoCell.consumer.startTag(snoCell)
        snoCell.addText("")
        snoCell.consumer.endTag(snoCell)

        val dateCell = Cell(TypeConverters.attributesOf("class", "c1"), rowConsumer)
        dateCell.consumer.startTag(dateCell)
        dateCell.addText(ViewUtils.formatDateYmd(model.date))
        dateCell.consumer.endTag(dateCell)

        val documentCell = Cell(TypeConverters.attributesOf("class", "c2"), rowConsumer)
        documentCell.consumer.startTag(documentCell)
        documentCell.text(model.document_number.toString())
        documentCell.consumer.endTag(documentCell)

        val accountCell = Cell(TypeConverters.attributesOf("class", "c3"), rowConsumer)
        accountCell.consumer.startTag(accountCell)
        // The three text columns get right alignment through an inline style, added after each
        // cell's start tag is opened.
        StyleHelper.setStyle(accountCell, "text-align: right;")
        accountCell.text(model.account_name)
        accountCell.consumer.endTag(accountCell)

        val detailCell = Cell(TypeConverters.attributesOf("class", "c4"), rowConsumer)
        detailCell.consumer.startTag(detailCell)
        StyleHelper.setStyle(detailCell, "text-align: right;")
        detailCell.text(model.detail_name)
        detailCell.consumer.endTag(detailCell)

        val descriptionCell = Cell(TypeConverters.attributesOf("class", "c5"), rowConsumer)
        descriptionCell.consumer.startTag(descriptionCell)
        StyleHelper.setStyle(descriptionCell, "text-align: right;")
        descriptionCell.text(model.description)
        descriptionCell.consumer.endTag(descriptionCell)

        val debtorCell = Cell(TypeConverters.attributesOf("class", "c6"), rowConsumer)
        debtorCell.consumer.startTag(debtorCell)
        // A null debtor or creditor gives an empty cell, not a formatted zero.
        debtorCell.text(if (model.debtor != null) fragment.navigationHelper.formatAmount(model.debtor, false, false).toString() else "")
        debtorCell.consumer.endTag(debtorCell)

        val creditorCell = Cell(TypeConverters.attributesOf("class", "c7"), rowConsumer)
        creditorCell.consumer.startTag(creditorCell)
        creditorCell.text(if (model.creditor != null) fragment.navigationHelper.formatAmount(model.creditor, false, false).toString() else "")
        creditorCell.consumer.endTag(creditorCell)
        rowConsumer.endTag(row)
        // Ends the consumer once the row's closing tag has been written.
        consumer.finish()

    }
}
