/*
 * An HTML generator that appends a 50×50 image tag to the given builder, using the file's absolute
 * path as a file URL.
 */
package app.document.details

import java.io.File
import kotlinx.html.Unsafe
import kotlinx.html.img
import kotlinx.html.stream.appendHTML
import kotlinx.html.style

class ImageTagBuilder(
    private val builder: StringBuilder,
    private val file: File?
) : (Unsafe) -> Unit {
    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().img {
            style = "width: 50px;height:50px"
            src = "file://${file?.absolutePath}"
            alt = "لوگو کسب و کار"
        }
    }
}
