/*
 * Renders one LedgerListModel as a ten-cell HTML table row, appended straight to a shared
 * StringBuilder through kotlinx.html's appendHTML. The class is a function over Unsafe, so one
 * instance is built per entry and invoked where an Unsafe block is accepted. Amounts are formatted
 * through the fragment's snackbar helper, and the balance side is shown as a short fixed label.
 */
package app.report3

import app.ui.ViewUtils

import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.ui.report.ShowTransactionsFragment
import com.garvatia.aino.ui.report.getSnackbarHelper

import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

/** Appends one ledger entry as an HTML table row to [builder]. */
class LedgerRowBuilder(
    val builder: StringBuilder,
    val model: LedgerListModel,
    val fmt: ShowTransactionsFragment,
) : (Unsafe) -> Unit {
    /**
     * Output goes to builder, not through the Unsafe receiver, so rows land in builder in the
     * order the instances are invoked.
     */
    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            // The first cell is always written empty; its classes "c0 sno" leave any row number to
            // styling or later processing.
            td(classes = "c0 sno") { text("") }
            td(classes = "c1") { text(ViewUtils.formatDateYmd(model.date)) }
            td(classes = "c2") { text(model.document_number.toString()) }
            // Cells c3 to c5 carry an inline right alignment, which the date, number and amount
            // cells do not get.
            td(classes = "c3") {
                style = "text-align: right;"
                text(model.account_name)
            }
            td(classes = "c4") {
                style = "text-align: right;"
                text(model.detail_name)
            }
            td(classes = "c5") {
                style = "text-align: right;"
                text(model.description)
            }
            td(classes = "c6") {
                // A null creditor gives an empty cell, not zero; otherwise the value is converted
                // to Long before formatting, with both formatting flags false.
                text(model.creditor?.let { fmt.getSnackbarHelper().formatAmount(it.toLong(), false, false).toString() }.orEmpty())
            }
            td(classes = "c7") {
                text(model.debtor?.let { fmt.getSnackbarHelper().formatAmount(it.toLong(), false, false).toString() }.orEmpty())
            }
            td(classes = "c8") {
                // Unlike the creditor and debtor cells, remain has no null handling and is always
                // formatted.
                text(fmt.getSnackbarHelper().formatAmount(model.remain, false, false).toString())
            }
            td(classes = "c9") {
                text(
                    when (model.diagnosis) {
                        DiagnosisType.DEBTOR -> "بد"
                        DiagnosisType.CREDITOR -> "بس"
                        DiagnosisType.ZERO -> "-"
                    },
                )
            }
        }
    }
}
