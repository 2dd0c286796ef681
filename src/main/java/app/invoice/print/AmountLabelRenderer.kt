/*
 * Renders the amount string resource as an HTML span, and is used where kotlinx.html expects an
 * unsafe block.
 */
package app.invoice.print

import android.content.Context
import app.ui.ViewUtils
import com.garvatia.aino.R
import kotlinx.html.Unsafe
import kotlinx.html.span
import kotlinx.html.stream.appendHTML

class AmountLabelRenderer(
    private val builder: StringBuilder,
    private val context: Context,
) : Function1<Unsafe, Unit> {

    override fun invoke(htmlBuilder: Unsafe) {
        // Appends the span to the StringBuilder given at construction, not through the Unsafe
        // receiver.
        builder.appendHTML().span {
            text(ViewUtils.getStringOrEmpty(context, R.string.amount))
        }
    }
}
