/*
 * Appends one HTML table row to the shared builder: a localized discount label in a 35% cell and
 * the invoice's total discount, formatted by the view model's price formatter, in a 65% cell. It
 * has the shape of a kotlinx.html Unsafe block but ignores that argument and writes straight into
 * the builder.
 */
package app.invoice.print

import android.content.Context
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceDetailsModel
import kotlinx.html.Unsafe
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr
import app.ui.ViewUtils

class DiscountRowBuilder(
    private val context: Context,
    private val model: InvoiceDetailsModel,
    private val viewModel: InvoiceViewModel,
    private val builder: StringBuilder
) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        // Each call opens a new HTML consumer over the builder, so repeated calls add further rows
        // after whatever it already holds.
        builder.appendHTML().tr {
            td {
                style = "width: 35%"
                span {
                    +ViewUtils.getStringOrEmpty(context, R.string.discount)
                }
            }
            td {
                style = "width: 65%"
                span {
                    style = "text-align: left;font-weight: 500"
                    text(
                        viewModel.priceFormatter.format(
                            model.total_discount,
                            true,
                            false
                        ).toString()
                    )
                }
            }
        }
    }
}
