package app.invoice.print

import cg.u_2
import cg.w0_2
import gg.c_2
import java.io.File
import rf.j0_2

internal class InvoiceLogoRow(
    private val output: StringBuilder,
    private val logoFile: File?
) : (w0_2) -> Unit {

    // Writes the business logo image tag into output.
    override fun invoke(it: w0_2) {
        val consumer = c_2.b(output)
        val source = "file://${logoFile?.absolutePath}"
        val image = u_2(
            j0_2.g("alt", "لوگو کسب و کار", "src", source, "class", "img-logo"),
            consumer
        )
        val imageConsumer = image.g
        // The image has to be written through the consumer created above.
        if (imageConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        imageConsumer.b(image)
        imageConsumer.e(image)
        consumer.a()
    }

}
