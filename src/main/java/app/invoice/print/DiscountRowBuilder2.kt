/*
 * Writes the discount cell's content as two sibling elements appended directly to the shared
 * StringBuilder: a span with the localized discount label, then a bold element holding the
 * preformatted value.
 */
package app.invoice.print

import android.content.Context
import app.ui.ViewUtils
import com.garvatia.aino.R
import kotlinx.html.Unsafe
import kotlinx.html.b
import kotlinx.html.span
import kotlinx.html.stream.appendHTML

internal class DiscountRowBuilder2(
    private val builder: StringBuilder,
    private val context: Context,
    private val value: String
) : Function1<Unsafe, Unit> {
    override operator fun invoke(htmlBuilder: Unsafe) {
        // Writes the label and its value straight into the builder
        builder.appendHTML().span { text(ViewUtils.getStringOrEmpty(context, R.string.discount)) }
        // The value is added as text, so kotlinx.html escapes any markup characters in it.
        builder.appendHTML().b { +value }
        return Unit
    }
}
