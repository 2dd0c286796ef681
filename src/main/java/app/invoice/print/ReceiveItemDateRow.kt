/*
 * Renders one received-item entry as a single raw HTML line in the order date, price, label, with
 * each pair split by a pipe and three non-breaking spaces on each side.
 */
package app.invoice.print


import android.text.TextUtils
import kotlinx.html.Unsafe
import com.garvatia.aino.model.ReceiveItemsList
import app.ui.ViewUtils

internal class ReceiveItemDateRow(
    private val list: ReceiveItemsList,
    private val formatter: InvoiceViewModel,
    private val label: String
) : (Unsafe) -> Unit {

    override fun invoke(output: Unsafe) {
        val createdAt = list.date
        // The date and price strings are written as they come, and only the label goes through
        // htmlEncode, so its markup characters print literally.
        output.raw("${ViewUtils.formatDateYmd(createdAt)}&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;${formatter.priceFormatter.format(
            list.price,
            true,
            false
        )}&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;${TextUtils.htmlEncode(label)}")
    }

}
