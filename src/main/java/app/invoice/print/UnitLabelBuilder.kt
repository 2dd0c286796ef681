/*
 * Appends a span holding a fixed unit label to builder through a stream consumer from appendHTML.
 * The span is opened and closed by hand, then the consumer is finalized.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.SPAN
import kotlinx.html.Unsafe

class UnitLabelBuilder(
    val builder: StringBuilder
) : Function1<Unsafe, Unit> {
    override operator fun invoke(invoke: Unsafe) {
        builder.appendHTML().also { consumer ->
            SPAN(attributesMapOf("class", null), consumer).also { label ->
                val labelConsumer = label.consumer
                // the tag has to write to the consumer it was created for
                if (labelConsumer !== consumer) {
                    // The span was built on consumer, so a different one here means its output
                    // would go somewhere other than builder.
                    throw IllegalArgumentException("Wrong exception")
                }
                labelConsumer.onTagStart(label)
                label.text("واحد")
                labelConsumer.onTagEnd(label)
            }
            // Until finalize runs, the appended output for this label is not complete.
            consumer.finalize()
        }
    }
}
