/*
 * Writes one HTML table row for a contact transaction into a shared StringBuilder. itemType
 * decides which cells are filled. Type 1 rows carry the document number, description, remaining
 * balance and a diagnosis marker. Type 2 rows carry amount and unit price, with the description
 * shown as "- " followed by subInvoiceName. Debtor and creditor cells are filled for any type
 * whenever the value is non-null, and other cells stay blank.
 */
package app.contact.report

import app.ui.ViewUtils
import com.garvatia.aino.model.ContactTransactionsWithDetailsListModel
import com.garvatia.aino.model.DiagnosisType
import kotlin.jvm.internal.Ref
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class TransactionHtmlBuilder(
    private val htmlBuilder: StringBuilder,
    private val transaction: ContactTransactionsWithDetailsListModel,
    private val styleRef: Ref.ObjectRef<String>,
    private val moneyFormatter: ContactTransactionDetailsReportFragment
) : Function1<Unsafe, Unit> {

    override fun invoke(html: Unsafe) {
        htmlBuilder.appendHTML().tr {
            td("c0 sno") { +"" }
            td("c1") { +ViewUtils.formatDateYmd(transaction.date) }
            td("c2") {
                text(
                    if (transaction.itemType == 1) {
                        // A documentNumber of 0 or less shows as blank. For example, 0 gives ""
                        // and 42 gives "42".
                        if (transaction.documentNumber > 0) transaction.documentNumber.toString() else ""
                    } else ""
                )
            }
            td("c3") {
                style = styleRef.element
                text(if (transaction.itemType == 1) transaction.description else "- ${transaction.subInvoiceName}")
            }
            td("c4") {
                // The amount is formatted with formatBigDecimal and then passed through
                // stripHyphens.
                text(if (transaction.itemType == 2) ViewUtils.stripHyphens(ViewUtils.formatBigDecimal(transaction.amount)) else "")
            }
            td("c5") {
                text(if (transaction.itemType == 2) moneyFormatter.moneyFormatter().format(transaction.unitPrice, false, false).toString() else "")
            }
            td("c6") {
                // When debtor is null the cell is empty rather than showing a formatted zero. The
                // creditor cell below works the same way.
                text(transaction.debtor?.let { moneyFormatter.moneyFormatter().format(it, false, false).toString() } ?: "")
            }
            td("c7") {
                text(transaction.creditor?.let { moneyFormatter.moneyFormatter().format(it, false, false).toString() } ?: "")
            }
            td("c8") {
                text(if (transaction.itemType == 1) moneyFormatter.moneyFormatter().format(transaction.remain, false, false).toString() else "")
            }
            td("c9") {
                +if (transaction.itemType == 1) {
                    when (transaction.diagnosis) {
                        DiagnosisType.DEBTOR -> "بد"
                        DiagnosisType.CREDITOR -> "بس"
                        else -> "-"
                    }
                } else ""
            }
        }
    }
}
