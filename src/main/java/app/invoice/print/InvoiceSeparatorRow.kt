/*
 * Appends a span with no attributes containing the text # to the shared StringBuilder. It uses a
 * new stream consumer on each call and ignores the Unsafe argument.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.SPAN
import kotlinx.html.Unsafe

class InvoiceSeparatorRow(
    private val output: StringBuilder,
) : (Unsafe) -> Unit {

    // Writes a span holding "#" into output.
    override fun invoke(it: Unsafe) {
        val consumer = output.appendHTML()
        val span = SPAN(attributesMapOf("class", null), consumer)
        val spanConsumer = span.consumer
        // The span has to be written through the consumer created above.
        if (spanConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        spanConsumer.onTagStart(span)
        span.text("#")
        spanConsumer.onTagEnd(span)
        consumer.finalize()
    }

}
