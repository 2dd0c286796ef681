/*
 * Writes one eleven-cell HTML table row for an invoice into a shared StringBuilder, using
 * kotlinx.html's appendHTML stream. Cells c0 to c10 line up with the eleven th cells of
 * InvoiceTableHeaderBuilder. Dates pass through ViewUtils.formatDateYmd, and money passes through
 * the fragment's navigationHelper.
 */
package app.invoice.list

import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.model.InvoiceStatus
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import kotlin.jvm.internal.Lambda
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr
import app.ui.ViewUtils

// Appends one full invoice row with payment and status columns to the builder
class InvoiceDetailRowBuilder(
    private val builder: StringBuilder,
    private val model: InvoiceListModel,
    private val fragment: InvoiceListFragment
) : Lambda<Unit>(1), Function1<Unsafe, Unit> {
    /**
     * Each call appends one more tr to builder, so calling it once per invoice builds the table
     * body in order.
     */
    override fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().tr {
            // Left empty, under the header's # column.
            td("c0 sno") {
                +""
            }
            td("c1") {
                +model.number.toString()
            }
            td("c2") {
                val date = ViewUtils.formatDateYmd(model.date)
                +date
            }
            td("c3") {
                +model.reference
            }
            td("c4") {
                // Contact names are right-aligned inline; the other cells keep the table's default
                // alignment.
                style = "text-align: right;"
                +model.contact_name
            }
            td("c5") {
                // Total, paid and remaining amounts all use formatPrice with the same two false
                // flags, so the three columns format alike.
                val price =
                    fragment.navigationHelper.formatPrice(model.total_price, false, false).toString()
                +price
            }
            td("c6") {
                val price = fragment.navigationHelper.formatPrice(model.total_checkout, false, false).toString()
                +price
            }
            td("c7") {
                val price = fragment.navigationHelper.formatPrice(model.remain_price, false, false).toString()
                +price
            }
            td("c8") {
                val date = ViewUtils.formatDateYmd(model.due_date)
                +date
            }
            td("c9") {
                // This when is an expression with no else branch, so a new InvoiceStatus value
                // must get its own branch here; only DRAFT uses a string resource, and the rest
                // are inline literals.
                val status = when (model.status) {
                    InvoiceStatus.DRAFT -> fragment.getString(R.string.draft)
                    InvoiceStatus.CONFIRMED -> "تایید شده"
                    InvoiceStatus.CHECKOUT -> "تسویه شده"
                    InvoiceStatus.INCOMPLETELY_CHECKOUT -> "تسویه ناقص"
                    InvoiceStatus.RETURNED -> "مرجوع شده"
                }
                +status
            }
            // Empty trailing cell, under the header's last column.
            td("c10") {
                +""
            }
        }
    }
}
