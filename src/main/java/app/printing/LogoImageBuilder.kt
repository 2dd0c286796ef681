package app.printing

import java.io.File
import kotlinx.html.Unsafe
import kotlinx.html.img
import kotlinx.html.stream.appendHTML
import kotlinx.html.style

/**
 * Writes the logo as a fixed 50 by 50 pixel image, loaded from the given local file.
 */
class LogoImageBuilder(private val builder: StringBuilder, private val file: File?) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        builder.appendHTML().img {
            style = "width: 50px;height:50px"
            // A null file still writes an img tag, with "null" in its src path.
            src = "file://${file?.absolutePath}"
            alt = "\u0644\u0648\u06af\u0648 \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631"
        }
    }
}
