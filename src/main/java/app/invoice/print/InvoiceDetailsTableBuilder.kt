/*
 * Appends one HTML table row straight into the shared StringBuilder, so rows accumulate in call
 * order alongside the rest of the document body.
 */
package app.invoice.print

import android.content.Context
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceDetailsModel
import kotlinx.html.Unsafe
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.td
import kotlinx.html.tr

internal class InvoiceDetailsTableBuilder(private val htmlBodyBuilder: StringBuilder, private val context: Context, private val model: InvoiceDetailsModel) : (Unsafe) -> Unit {

    /**
     * The Unsafe receiver is not used; the row has a 35% label cell with the localized amount text
     * and a 65% cell with the count formatted by ViewUtils.formatDouble.
     */
    override fun invoke(unsafe: Unsafe) {
        htmlBodyBuilder.appendHTML().tr {
            td {
                style = "width: 35%"
                span {
                    +ViewUtils.getStringOrEmpty(context, R.string.amount)
                }
            }
            td {
                style = "width: 65%"
                span {
                    style = "text-align: left;font-weight: 500"
                    +ViewUtils.formatDouble(model.count)
                }
            }
        }
    }
}
