/*
 * Appends one HTML table row to the shared builder: a localized tax label in a 35% cell and the
 * invoice's total tax, formatted by the view model's price formatter, in a 65% cell. It matches
 * the other row builders' shape, and the Unsafe argument is ignored.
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

class TaxRowBuilder(
    private val context: Context,
    private val model: InvoiceDetailsModel,
    private val viewModel: InvoiceViewModel,
    private val builder: StringBuilder
) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            td {
                style = "width: 35%"
                span {
                    +ViewUtils.getStringOrEmpty(context, R.string.tax)
                }
            }
            td {
                style = "width: 65%"
                span {
                    style = "text-align: left;font-weight: 500"
                    text(viewModel.priceFormatter.format(model.total_tax, true, false).toString())
                }
            }
        }
    }
}
