/*
 * Appends one img tag for the business logo to the shared StringBuilder. It opens and closes the
 * tag by hand through a kotlinx.html stream consumer rather than through the DSL builder
 * functions.
 */
package app.print2

import java.io.File
import kotlin.jvm.internal.Lambda
import kotlinx.html.IMG
import kotlinx.html.Unsafe
import kotlinx.html.attributesMapOf
import kotlinx.html.stream.appendHTML
import kotlinx.html.style

// Writes the business logo image tag into the builder
class LogoImageBuilder(
    private val builder: StringBuilder,
    private val file: File?
) : Lambda<Unit>(1), Function1<Unsafe, Unit> {

    override fun invoke(htmlBuilder: Unsafe) {
        val builder: StringBuilder = builder
        val containerBuilder = builder.appendHTML()
        val img: IMG = IMG(attributesMapOf("alt", null, "src", null, "class", null), containerBuilder)
        // Checks that the tag is bound to the consumer just created, and throws before anything is
        // written if it is not.
        if (img.consumer !== containerBuilder) {
            throw IllegalArgumentException(
                "Wrong exception"
            )
        }
        img.consumer.onTagStart(img)
        img.style = "width: 50px;height:50px"
        img.src = "file://${file?.absolutePath}"
        img.alt = "لوگو کسب و کار"

        img.consumer.onTagEnd(img)
        containerBuilder.finalize()
    }
}
