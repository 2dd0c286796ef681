package app.contact.report

import app.ui.ViewUtils
import cg.m0_2
import cg.r0_2
import cg.w0_2
import com.garvatia.aino.model.ContactTransactionsListModel
import com.garvatia.aino.model.DiagnosisType
import kotlin.jvm.internal.Lambda

/**
 * Renders one transaction as an HTML table row of eight cells, classes c0 to c7, appending into
 * the shared builder.
 */
class TransactionRowBuilder(
    private val builder: StringBuilder,
    private val model: ContactTransactionsListModel,
    private val owner: ContactReportFragment3
) : Lambda<Unit>(1), (w0_2) -> Unit {

    override fun invoke(htmlBuilder: w0_2) {
        val elementBuilder = gg.c_2.b(builder)
        val htmlTable = r0_2(rf.j0_2.f("class", null), elementBuilder)
        val tableConsumer = htmlTable.g
        // The row must write through the same consumer it was built on, otherwise cells would land
        // in a different output than the builder.
        if (tableConsumer !== elementBuilder) {
            throw IllegalArgumentException("Wrong exception")
        }
        tableConsumer.b(htmlTable)
        m0_2(rf.j0_2.f("class", "c0 sno"), tableConsumer).let { cell ->
            cell.g.b(cell)
            // The sno cell is left empty here.
            cell.b("")
            cell.g.e(cell)
        }

        m0_2(rf.j0_2.f("class", "c1"), tableConsumer).let { cell ->
            cell.g.b(cell)
            cell.b(ViewUtils.formatDateYmd(model.date))
            cell.g.e(cell)
        }

        m0_2(rf.j0_2.f("class", "c2"), tableConsumer).let { cell ->
            cell.g.b(cell)
            // A document number of zero or less shows as an empty cell instead of "0".
            cell.i(if (model.documentNumber > 0L) "${model.documentNumber}" else "")
            cell.g.e(cell)
        }

        m0_2(rf.j0_2.f("class", "c3"), tableConsumer).let { cell ->
            cell.g.b(cell)
            ie.b0_2.y(cell, "text-align: right;")
            cell.i(model.description)
            cell.g.e(cell)
        }

        m0_2(rf.j0_2.f("class", "c4"), tableConsumer).let { cell ->
            cell.g.b(cell)
            // A missing debtor amount renders as an empty cell; zero still goes through the
            // formatter.
            cell.i(
                model.debtor?.let { owner.navigationHelper.format(it, false, false).toString() } ?: ""
            )
            cell.g.e(cell)
        }

        m0_2(rf.j0_2.f("class", "c5"), tableConsumer).let { cell ->
            cell.g.b(cell)
            cell.i(
                model.creditor?.let { owner.navigationHelper.format(it, false, false).toString() } ?: ""
            )
            cell.g.e(cell)
        }

        m0_2(rf.j0_2.f("class", "c6"), tableConsumer).let { cell ->
            cell.g.b(cell)
            cell.i(
                owner.navigationHelper.format(model.remain, false, false).toString()
            )
            cell.g.e(cell)
        }

        m0_2(rf.j0_2.f("class", "c7"), tableConsumer).let { cell ->
            cell.g.b(cell)
            // Only the debtor and creditor diagnoses get a short label; every other value, null
            // included, shows "-".
            cell.b(when (model.diagnosis) {
                DiagnosisType.DEBTOR -> "بد"
                DiagnosisType.CREDITOR -> "بس"
                else -> "-"
            })
            cell.g.e(cell)
        }

        tableConsumer.e(htmlTable)
        // Finishes the element builder after the row is closed, so the row's output is complete in
        // the builder.
        elementBuilder.a()
    }
}
