/*
 * Writes the total-amount content as a span with the localized total-amount label followed by a
 * bold element carrying the value, both appended straight to the shared StringBuilder.
 */
package app.invoice.print

import android.content.Context
import app.ui.ViewUtils
import com.garvatia.aino.R
import kotlinx.html.Unsafe
import kotlinx.html.b
import kotlinx.html.span
import kotlinx.html.stream.appendHTML

internal class TotalAmountRowBuilder(
    private val builder: StringBuilder,
    private val context: Context,
    private val value: String
) : Function1<Unsafe, Unit> {
    override operator fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().span { text(ViewUtils.getStringOrEmpty(context, R.string.total_amount)) }
        builder.appendHTML().b { +value }
        return Unit
    }
}
