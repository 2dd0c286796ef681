/*
 * Appends a fixed-text span followed by a bold element holding classValue to the shared builder,
 * as a function value taking an Unsafe block; each call adds both fragments again.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.B
import kotlinx.html.SPAN
import kotlinx.html.Unsafe
import java.lang.IllegalArgumentException

class ElementClassBuilder(
    private val classValue: String,
    private val builder: StringBuilder
) : (Unsafe) -> Unit {
    override fun invoke(html: Unsafe) {
        // The label and the value are each appended to the builder as a separate fragment
        val labelConsumer = builder.appendHTML()
        val label = SPAN(attributesMapOf("class", null), labelConsumer)
        val labelTagConsumer = label.consumer
        // Stops before writing anything unless the tag reports the very consumer it was built
        // with, so start, text and end all reach the same stream.
        if (labelTagConsumer !== labelConsumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        labelTagConsumer.onTagStart(label)
        label.text("فی")
        labelTagConsumer.onTagEnd(label)
        labelConsumer.finalize()

        val valueConsumer = builder.appendHTML()
        val value = B(attributesMapOf("class", null), valueConsumer)
        val valueTagConsumer = value.consumer
        if (valueTagConsumer !== valueConsumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        valueTagConsumer.onTagStart(value)
        // classValue is written as text, so the consumer escapes any markup characters in it.
        value.text(classValue)
        valueTagConsumer.onTagEnd(value)
        valueConsumer.finalize()
    }
}
