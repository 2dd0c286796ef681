/*
 * Writes the invoice description box into the shared StringBuilder. The box is a div holding a
 * title span with the localized description label and a second span, whose content
 * DescriptionTextAppender supplies from the model.
 */
package app.invoice.print

import android.content.Context
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceDetailsModel
import kotlinx.html.Unsafe
import kotlinx.html.div
import kotlinx.html.span
import kotlinx.html.stream.appendHTML

internal class DescriptionBoxBuilder(
    private val builder: StringBuilder,
    private val context: Context,
    private val model: InvoiceDetailsModel
) : Function1<Unsafe, Unit> {
    override operator fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().div(classes = "box-description") {
            span(classes = "desc-title") {
                text(ViewUtils.getStringOrEmpty(context, R.string.description))
            }
            span {
                // The appender's output goes in as unsafe content because it already escapes the
                // text and adds raw line-break tags of its own.
                consumer.onTagContentUnsafe(DescriptionTextAppender(model))
            }
        }
        return Unit
    }
}
