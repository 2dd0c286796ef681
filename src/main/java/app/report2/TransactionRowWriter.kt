/*
 * Renders one transaction as an HTML table row through kotlinx.html. Cells c0 to c7 hold an empty
 * first cell, the formatted date, the document number, the right-aligned description, the debtor,
 * creditor and remaining amounts, and a diagnosis label.
 */
package app.report2

import app.ui.ViewUtils
import app.report2.SourceReportFragment as SourceTransactionFragment
import com.garvatia.aino.ui.source.fragment.getNumberFormatter
import com.garvatia.aino.model.DiagnosisType
import com.garvatia.aino.model.SourceTransactionsListModel
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

/**
 * Appends one printed table row for a transaction to [builder].
 */
class TransactionRowWriter(
    private val builder: StringBuilder,
    private val model: SourceTransactionsListModel,
    private val fragment: SourceTransactionFragment
) : (Unsafe) -> Unit {

    /**
     * The unsafe parameter is ignored, and all output is written to builder through appendHTML.
     */
    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            td("c0 sno") {
                +""
            }
            td("c1") {
                +ViewUtils.formatDateYmd(model.date)
            }
            td("c2") {
                // Zero or negative document numbers render as an empty cell.
                if (model.documentNumber > 0) {
                    +model.documentNumber.toString()
                } else {
                    +""
                }
            }
            td("c3") {
                style = "text-align: right;"
                +model.description
            }
            td("c4") {
                // A null debtor or creditor amount gives an empty cell, while remain is always
                // formatted.
                val debtor = model.debtor
                +(if (debtor != null) {
                    fragment.getNumberFormatter().format(debtor, false, false).toString()
                } else {
                    ""
                })
            }
            td("c5") {
                val creditor = model.creditor
                +(if (creditor != null) {
                    fragment.getNumberFormatter().format(creditor, false, false).toString()
                } else {
                    ""
                })
            }
            td("c6") {
                +fragment.getNumberFormatter().format(model.remain, false, false).toString()
            }
            td("c7") {
                +when (model.diagnosis) {
                    DiagnosisType.DEBTOR -> "بد"
                    DiagnosisType.CREDITOR -> "بس"
                    else -> "-"
                }
            }
        }
    }
}
