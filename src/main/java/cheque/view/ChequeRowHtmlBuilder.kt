package cheque.view

import app.ui.ViewUtils
import cg.e0_2
import cg.m0_2
import cg.r0_2
import cg.w0_2
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import gg.c_2
import ie.b0_2
import qf.j_2
import rf.j0_2
import java.lang.StringBuilder

/**
 * Appends the HTML table row of a single cheque to the builder.
 */
class ChequeRowHtmlBuilder(
    private val builder: StringBuilder,
    private val model: ReceivedChequeListModel,
    private val fragment: ReceivedChequeTabFragment
) : (w0_2) -> Unit {
    /**
     * Writes one <tr> with cells c0 to c10 in a fixed order. The order must match the table header
     * columns built elsewhere.
     */
    override fun invoke(unsafe: w0_2) {
        val consumer = c_2.b(builder)
        val row = r0_2(j0_2.f("class", null), consumer)
        val rowConsumer = row.g
        // The row must write to the same consumer it was given; otherwise its output would not end
        // up in the builder.
        if (rowConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        rowConsumer.b(row)

        val serialCell = m0_2(j0_2.f("class", "c0 sno"), rowConsumer)
        serialCell.g.b(serialCell)
        // The serial cell is left empty here and filled in by the sno class.
        serialCell.b("")
        serialCell.g.e(serialCell)

        val chequeNoCell = m0_2(j0_2.f("class", "c1"), rowConsumer)
        chequeNoCell.g.b(chequeNoCell)
        chequeNoCell.i(model.cheque_no)
        chequeNoCell.g.e(chequeNoCell)

        val chequeDateCell = m0_2(j0_2.f("class", "c2"), rowConsumer)
        chequeDateCell.g.b(chequeDateCell)
        chequeDateCell.b(ViewUtils.formatDateYmd(model.cheque_date))
        chequeDateCell.g.e(chequeDateCell)

        val priceCell = m0_2(j0_2.f("class", "c3"), rowConsumer)
        priceCell.g.b(priceCell)
        priceCell.i(fragment.priceFormatter.format(model.price, false, false).toString())
        priceCell.g.e(priceCell)

        val contactCell = m0_2(j0_2.f("class", "c4"), rowConsumer)
        contactCell.g.b(contactCell)
        // Text columns are aligned right, unlike the number and date columns.
        b0_2.y(contactCell, "text-align: right;")
        contactCell.i(model.contact_name)
        contactCell.g.e(contactCell)

        val bankNameCell = m0_2(j0_2.f("class", "c5"), rowConsumer)
        bankNameCell.g.b(bankNameCell)
        b0_2.y(bankNameCell, "text-align: right;")
        bankNameCell.i(model.cheque_bank_name)
        bankNameCell.g.e(bankNameCell)

        val bankBranchCell = m0_2(j0_2.f("class", "c6"), rowConsumer)
        bankBranchCell.g.b(bankBranchCell)
        b0_2.y(bankBranchCell, "text-align: right;")
        bankBranchCell.i(model.cheque_bank_branch)
        bankBranchCell.g.e(bankBranchCell)

        val statusCell = m0_2(j0_2.f("class", "c7"), rowConsumer)
        statusCell.g.b(statusCell)
        statusCell.b(
            when (model.cheque_status) {
                ChequeStateType.NORMAL -> "عادی"
                ChequeStateType.RECEIVING -> "در جریان وصول"
                ChequeStateType.PASSED -> "وصول شده"
                ChequeStateType.SPEND -> "خرج شده"
                ChequeStateType.RETURNED -> "عودت شده"
            }
        )
        val referenceSpan = e0_2(j0_2.f("class", null), statusCell.g)
        referenceSpan.g.b(referenceSpan)
        // The reference appears in parentheses inside the status cell, for example "(1234)", and
        // becomes empty when j_2.L returns true for it.
        referenceSpan.i(if (!j_2.L(model.reference)) "(${model.reference})" else "")
        referenceSpan.g.e(referenceSpan)
        statusCell.g.e(statusCell)

        val sourceCell = m0_2(j0_2.f("class", "c8"), rowConsumer)
        sourceCell.g.b(sourceCell)
        b0_2.y(sourceCell, "text-align: right;")
        sourceCell.i(model.source_name)
        sourceCell.g.e(sourceCell)

        val changeDateCell = m0_2(j0_2.f("class", "c9"), rowConsumer)
        changeDateCell.g.b(changeDateCell)
        changeDateCell.b(ViewUtils.formatDateYmd(model.change_date))
        changeDateCell.g.e(changeDateCell)

        val dateCell = m0_2(j0_2.f("class", "c10"), rowConsumer)
        dateCell.g.b(dateCell)
        dateCell.b(ViewUtils.formatDateYmd(model.date))
        dateCell.g.e(dateCell)

        rowConsumer.e(row)
        // This finishes the consumer after the row is closed; calling it earlier would drop cells.
        consumer.a()
    }

}
