/*
 * Writes the tax cell's content, a span with the localized tax label followed by a bold element
 * with the given value, directly into the shared StringBuilder; TaxTableBuilder wraps it in a
 * header cell.
 */
package app.invoice.print

import android.content.Context
import app.ui.ViewUtils
import com.garvatia.aino.R
import kotlinx.html.Unsafe
import kotlinx.html.b
import kotlinx.html.span
import kotlinx.html.stream.appendHTML

internal class TaxRowBuilder2(
    private val builder: StringBuilder,
    private val context: Context,
    private val value: String
) : Function1<Unsafe, Unit> {
    override operator fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().span { text(ViewUtils.getStringOrEmpty(context, R.string.tax)) }
        builder.appendHTML().b { +value }
        return Unit
    }
}
