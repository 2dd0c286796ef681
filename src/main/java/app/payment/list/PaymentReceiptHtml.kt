/*
 * Renders one payment as an HTML table row through kotlinx.html's streaming builder, writing into
 * a StringBuilder the caller shares. Being a function of Unsafe lets it be passed where an unsafe
 * HTML block is expected. The Unsafe receiver itself is never used: the row goes straight into
 * builder, so the output depends on the order in which callers invoke these.
 */
package app.payment.list

import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.model.ReceivePaymentListModel
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

// Appends one report table row for the payment to the builder.
class PaymentReceiptHtml(
    private val builder: StringBuilder,
    private val model: ReceivePaymentListModel,
    private val fragment: BaseNetworkFragment,
) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            // The c0 and c8 cells are written empty, keeping every row at nine columns.
            td(classes = "c0 sno") {
                text("")
            }
            td(classes = "c1") {
                text("${model.number}")
            }
            td(classes = "c2") {
                text("${model.document_number}")
            }
            td(classes = "c3") {
                text(ViewUtils.formatDateYmd(model.date))
            }
            td(classes = "c4") {
                // Only the account, contact and description columns are right-aligned inline. The
                // other cells keep whatever alignment the stylesheet gives.
                style = "text-align: right;"
                text(model.account_name)
            }
            td(classes = "c5") {
                style = "text-align: right;"
                text(model.contact_name)
            }
            td(classes = "c6") {
                style = "text-align: right;"
                text(model.description)
            }
            td(classes = "c7") {
                // The CharSequence from formatAmount is flattened with toString, and text()
                // HTML-escapes it like every other cell value.
                text(
                    fragment.navigationHelper.formatAmount(model.price, false, false)
                        .toString()
                )
            }
            td(classes = "c8") {
                text("")
            }
        }
    }
}
