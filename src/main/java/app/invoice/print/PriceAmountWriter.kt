/*
 * Appends a span holding the localized price_amount string, followed by a bold element holding
 * text, to the shared builder, using the same fragment pattern as ElementClassBuilder; each
 * invocation adds both fragments again.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.B
import kotlinx.html.SPAN
import android.content.Context
import com.garvatia.aino.R
import kotlinx.html.Unsafe
import app.ui.ViewUtils
import java.lang.IllegalArgumentException

class PriceAmountWriter(
    private val builder: StringBuilder,
    private val context: Context,
    private val text: String
) : (Unsafe) -> Unit {
    override fun invoke(html: Unsafe) {
        // The label and the value are each appended to the builder as a separate fragment
        val labelConsumer = builder.appendHTML()
        val label = SPAN(attributesMapOf("class", null), labelConsumer)
        val labelTagConsumer = label.consumer
        // Nothing is written unless the span reports the consumer it was built with.
        if (labelTagConsumer !== labelConsumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        labelTagConsumer.onTagStart(label)
        label.text(ViewUtils.getStringOrEmpty(context, R.string.price_amount))
        labelTagConsumer.onTagEnd(label)
        labelConsumer.finalize()

        val valueConsumer = builder.appendHTML()
        val value = B(attributesMapOf("class", null), valueConsumer)
        val valueTagConsumer = value.consumer
        if (valueTagConsumer !== valueConsumer) {
            // The same consumer check guards the bold element.
            throw IllegalArgumentException("Wrong exception")
        }
        valueTagConsumer.onTagStart(value)
        // text is written as escaped text, so markup characters in the amount appear literally.
        value.text(text)
        valueTagConsumer.onTagEnd(value)
        valueConsumer.finalize()
    }
}
