/*
 * Writes a shorter six-cell HTML table row for an invoice into a shared StringBuilder through
 * kotlinx.html's appendHTML. It uses the same date and price formatting as the detail row builder,
 * but shows the description in place of reference, party and payment columns.
 */
package app.invoice.list

import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import kotlin.jvm.internal.Lambda
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr
import app.ui.ViewUtils

// Appends one short invoice row (number, date, description, price) to the builder
class InvoiceListRowBuilder(
    private val builder: StringBuilder,
    private val model: InvoiceListModel,
    private val fragment: InvoiceListFragment
) : Lambda<Unit>(1), Function1<Unsafe, Unit> {
    /**
     * Each call appends one tr; cells c0 to c5 stay in this fixed order.
     */
    override fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().tr {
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
                // Only the description is right-aligned.
                style = "text-align: right;"
                +model.description
            }
            td("c4") {
                val price = fragment.navigationHelper.formatPrice(model.total_price, false, false).toString()
                +price
            }
            // Empty trailing cell closes the row.
            td("c5") {
                +""
            }
        }
    }
}
