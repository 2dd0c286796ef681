/*
 * Writes one eight-cell HTML table row for a ContactTransactionsListModel into a shared
 * StringBuilder for the contact transaction report. invoke opens a kotlinx.html stream on the
 * builder and starts a TR on that consumer. It emits each TD by calling onTagStart, text and
 * onTagEnd in turn, so the cells appear in source order from c0 to c7. Amounts go through the
 * owner fragment's navigationHelper.format with both flags false.
 */
package app.contact.report

import app.ui.ViewUtils
import kotlinx.html.TD
import kotlinx.html.TR
import kotlinx.html.Unsafe
import kotlinx.html.attributesMapOf
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import com.garvatia.aino.model.ContactTransactionsListModel
import com.garvatia.aino.model.DiagnosisType
import kotlin.jvm.internal.Lambda

class TransactionRowBuilder(
    private val builder: StringBuilder,
    private val model: ContactTransactionsListModel,
    private val owner: ContactTransactionReportFragment
) : Lambda<Unit>(1), (Unsafe) -> Unit {

    override fun invoke(htmlBuilder: Unsafe) {
        // appendHTML wraps the existing builder, so the row is appended after whatever the report
        // has already written.
        val elementBuilder = builder.appendHTML()
        val htmlTable = TR(attributesMapOf("class", null), elementBuilder)
        val tableConsumer = htmlTable.consumer
        // Every cell below is opened on this consumer, so the row aborts if TR holds a different
        // one.
        if (tableConsumer !== elementBuilder) {
            throw IllegalArgumentException("Wrong exception")
        }
        tableConsumer.onTagStart(htmlTable)
        TD(attributesMapOf("class", "c0 sno"), tableConsumer).let { cell ->
            cell.consumer.onTagStart(cell)
            cell.text("")
            cell.consumer.onTagEnd(cell)
        }

        TD(attributesMapOf("class", "c1"), tableConsumer).let { cell ->
            cell.consumer.onTagStart(cell)
            cell.text(ViewUtils.formatDateYmd(model.date))
            cell.consumer.onTagEnd(cell)
        }

        TD(attributesMapOf("class", "c2"), tableConsumer).let { cell ->
            cell.consumer.onTagStart(cell)
            // A non-positive document number leaves the cell empty, e.g. 0 gives "" and 125 gives
            // "125".
            cell.text(if (model.documentNumber > 0L) "${model.documentNumber}" else "")
            cell.consumer.onTagEnd(cell)
        }

        TD(attributesMapOf("class", "c3"), tableConsumer).let { cell ->
            cell.consumer.onTagStart(cell)
            cell.style = "text-align: right;"
            cell.text(model.description)
            cell.consumer.onTagEnd(cell)
        }

        // A null debtor or creditor amount leaves its cell empty, while remain is always
        // formatted.
        TD(attributesMapOf("class", "c4"), tableConsumer).let { cell ->
            cell.consumer.onTagStart(cell)
            cell.text(
                model.debtor?.let { owner.navigationHelper.format(it, false, false).toString() } ?: ""
            )
            cell.consumer.onTagEnd(cell)
        }

        TD(attributesMapOf("class", "c5"), tableConsumer).let { cell ->
            cell.consumer.onTagStart(cell)
            cell.text(
                model.creditor?.let { owner.navigationHelper.format(it, false, false).toString() } ?: ""
            )
            cell.consumer.onTagEnd(cell)
        }

        TD(attributesMapOf("class", "c6"), tableConsumer).let { cell ->
            cell.consumer.onTagStart(cell)
            cell.text(
                owner.navigationHelper.format(model.remain, false, false).toString()
            )
            cell.consumer.onTagEnd(cell)
        }

        TD(attributesMapOf("class", "c7"), tableConsumer).let { cell ->
            cell.consumer.onTagStart(cell)
            // DEBTOR and CREDITOR get short labels, and any other diagnosis, including null, shows
            // "-".
            cell.text(when (model.diagnosis) {
                DiagnosisType.DEBTOR -> "بد"
                DiagnosisType.CREDITOR -> "بس"
                else -> "-"
            })
            cell.consumer.onTagEnd(cell)
        }

        // The TR end tag must come before finalize, which ends the stream on the builder.
        tableConsumer.onTagEnd(htmlTable)
        elementBuilder.finalize()
    }
}
