/*
 * Writes the sale-terms section of a printed invoice as HTML. It holds a bold heading and two
 * labelled checkboxes, and at most one box is filled according to form.cashType. The class is
 * itself an Unsafe lambda, so it can be passed to an unsafe block, and it writes into the shared
 * StringBuilder.
 */
package app.invoice.print

import com.garvatia.aino.model.PrintDataForm
import kotlinx.html.Unsafe
import kotlinx.html.b
import kotlinx.html.div
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.unsafe

class CashTypeSectionBuilder(private val builder: StringBuilder, private val form: PrintDataForm) :
    (Unsafe) -> Unit {

    override operator fun invoke(scope: Unsafe) {
        // The section is appended straight to builder; the receiver is not written to
        builder.appendHTML().div {
            style = "padding: 5px;margin-top: 5px;"
            b {
                style = "float: right;margin-top: 3px;margin-left: 8px;"
                +"شرایط و نحوه فروش"
            }
            // Only cashType 1 fills this box and only 2 fills the next one, so any other value,
            // for example 0, leaves both boxes empty.
            div(classes = "checkbox") { if (form.cashType == 1) unsafe(CheckedCellRenderer(builder)) }
            b {
                style = "font-weight: 500;float: right;margin-top: 3px;margin-right: 5px;margin-left: 15px;"
                +"نقدی"
            }
            div(classes = "checkbox") { if (form.cashType == 2) unsafe(CheckedCellRendererCopy(builder)) }
            b {
                style = "font-weight: 500;float: right;margin-top: 3px;margin-right: 5px;"
                +"غیر نقدی"
            }
        }
    }
}
