/*
 * Appends one HTML table row to the shared builder showing the invoice's transportation price,
 * formatted by the view model's price formatter, in a 65% cell. Unlike the sibling row builders it
 * takes no Context, uses a fixed literal label instead of a string resource, and takes the builder
 * as its first constructor argument.
 */
package app.invoice.print

import com.garvatia.aino.model.InvoiceDetailsModel
import kotlinx.html.Unsafe
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

class TransportationRowBuilder(
    private val builder: StringBuilder,
    private val viewModel: InvoiceViewModel,
    private val model: InvoiceDetailsModel
) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().tr {
            td {
                style = "width: 35%"
                span {
                    +"\u062d\u0645\u0644 \u0648 \u0646\u0642\u0644"
                }
            }
            td {
                style = "width: 65%"
                span {
                    style = "text-align: left;font-weight: 500"
                    text(
                        viewModel.priceFormatter.format(
                            model.transportation_price,
                            true,
                            false
                        ).toString()
                    )
                }
            }
        }
    }
}
