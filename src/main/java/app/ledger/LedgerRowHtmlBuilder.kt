/*
 * Appends one HTML table row for a single ledger model to the shared StringBuilder each time it is
 * invoked. It is typed as a function of Unsafe so it can be passed where an unsafe block is
 * expected, but the Unsafe argument itself is never used. The row's ten cells, classed c0 to c9,
 * follow the printed column order: an empty first cell, then date, document number, three
 * right-aligned text columns, debtor, creditor, remaining balance and a short diagnosis label.
 * Amounts are formatted through the fragment's currencyHelper without a symbol.
 */
package app.ledger

import app.ui.ViewUtils
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.ui.report.ledger.LedgerFragment
import com.garvatia.aino.ui.report.ledger.currencyHelper
import com.garvatia.aino.ui.report.ledger.formatAmount
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class LedgerRowHtmlBuilder(
    val builder: StringBuilder,
    val model: LedgerListModel,
    val fragment: LedgerFragment
) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            // The first cell's text is empty.
            td(classes = "c0 sno") {
                +""
            }
            td(classes = "c1") {
                +ViewUtils.formatDateYmd(model.date)
            }

            td(classes = "c2") {
                // Unlike the on-screen adapter, the number is written as-is with no -1L check.
                text(model.document_number.toString())
            }

            td(classes = "c3") {
                // The text columns are right-aligned.
                style = "text-align: right;"
                +model.account_name
            }

            td(classes = "c4") {
                style = "text-align: right;"
                +model.detail_name
            }

            td(classes = "c5") {
                style = "text-align: right;"
                +model.description
            }

            // A null debtor or creditor gives an empty cell instead of a formatted zero.
            td(classes = "c6") {
                +(model.debtor?.let { fragment.currencyHelper.formatAmount(it, includeSymbol = false, addSpaceAfterSymbol = false).toString() } ?: "")
            }

            td(classes = "c7") {
                +(model.creditor?.let { fragment.currencyHelper.formatAmount(it, includeSymbol = false, addSpaceAfterSymbol = false).toString() } ?: "")
            }

            td(classes = "c8") {
                +fragment.currencyHelper.formatAmount(model.remain, includeSymbol = false, addSpaceAfterSymbol = false).toString()
            }

            td(classes = "c9") {
                +when (model.diagnosis) {
                    DiagnosisType.DEBTOR -> "بد"
                    DiagnosisType.CREDITOR -> "بس"
                    DiagnosisType.ZERO -> "-"
                }
            }
        }
    }
}
