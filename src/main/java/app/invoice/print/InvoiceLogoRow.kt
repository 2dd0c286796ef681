/*
 * Appends one img element for the business logo to the shared StringBuilder. The element has fixed
 * alt text, the img-logo class and a file URL built from the logo's absolute path, and the Unsafe
 * argument is unused.
 */
package app.invoice.print

import kotlinx.html.stream.appendHTML
import kotlinx.html.attributesMapOf
import kotlinx.html.IMG
import kotlinx.html.Unsafe
import java.io.File

internal class InvoiceLogoRow(
    private val output: StringBuilder,
    private val logoFile: File?
) : (Unsafe) -> Unit {

    // Writes the business logo image tag into output.
    override fun invoke(it: Unsafe) {
        val consumer = output.appendHTML()
        val source = "file://${logoFile?.absolutePath}"
        val image = IMG(
            attributesMapOf("alt", "لوگو کسب و کار", "src", source, "class", "img-logo"),
            consumer
        )
        val imageConsumer = image.consumer
        // The image has to be written through the consumer created above.
        if (imageConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        imageConsumer.onTagStart(image)
        imageConsumer.onTagEnd(image)
        consumer.finalize()
    }

}
