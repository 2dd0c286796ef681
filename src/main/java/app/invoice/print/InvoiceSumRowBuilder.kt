/*
 * Appends one HTML table row to the shared builder: a localized total label in a 35% cell and the
 * invoice's sum price, rounded to a whole number and formatted by the view model's price
 * formatter, in a 65% cell. The Unsafe argument is ignored.
 */
package app.invoice.print

import android.content.Context
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceDetailsModel
import kotlin.math.round
import kotlinx.html.Unsafe
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr
import app.ui.ViewUtils

class InvoiceSumRowBuilder(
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
                    +ViewUtils.getStringOrEmpty(context, R.string.total)
                }
            }
            td {
                style = "width: 65%"
                span {
                    style = "text-align: left;font-weight: 500"
                    // round breaks ties toward the even number before the Long conversion, so 12.5
                    // prints as 12 and 13.5 as 14.
                    text(
                        viewModel.priceFormatter.format(
                            round(model.sum_price).toLong(),
                            true,
                            false
                        ).toString()
                    )
                }
            }
        }
    }
}
