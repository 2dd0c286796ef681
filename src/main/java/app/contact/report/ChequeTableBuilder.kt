/*
 * Renders one received cheque as an HTML table row and appends it to the shared StringBuilder,
 * using kotlinx.html. The invoke ignores its Unsafe argument and writes cells c0 to c6 in a fixed
 * order: the row's first cell, cheque number, Ymd date, formatted price, right-aligned bank name
 * and branch, then a status label.
 */
package app.contact.report

import app.ui.ViewUtils
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ReceivedChequeListModel
import kotlin.jvm.internal.Lambda
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

/**
 * Appends one table row describing a received cheque to [builder].
 */
class ChequeTableBuilder(
    private val builder: StringBuilder,
    private val model: ReceivedChequeListModel,
    private val fragment: ContactChequeReportFragment
) : Lambda<Unit>(1), Function1<Unsafe, Unit> {

    override fun invoke(html: Unsafe) {
        builder.appendHTML().tr {
            td(classes = "c0 sno") {
                +""
            }

            td(classes = "c1") {
                text(model.cheque_no)
            }

            td(classes = "c2") {
                +ViewUtils.formatDateYmd(model.cheque_date)
            }

            td(classes = "c3") {
                // The price is formatted by the fragment's navigationHelper with both flags false,
                // and the result's string form is written as escaped text.
                text(fragment.navigationHelper.format(model.price, false, false).toString())
            }

            td(classes = "c4") {
                style = "text-align: right;"
                text(model.cheque_bank_name)
            }

            td(classes = "c5") {
                style = "text-align: right;"
                text(model.cheque_bank_branch)
            }

            td(classes = "c6") {
                // The when is used as a value, so it must cover every ChequeStateType constant:
                // adding a constant stops compilation until a label is given for it here.
                val state = when (model.cheque_status) {
                    ChequeStateType.NORMAL -> "عادی"
                    ChequeStateType.RECEIVING -> "در جریان وصول"
                    ChequeStateType.PASSED -> "وصول شده"
                    ChequeStateType.SPEND -> "خرج شده"
                    ChequeStateType.RETURNED -> "عودت شده"
                }
                +state
            }
        }
    }

}
