/*
 * When run as an Unsafe block, writes a strong element of class checked containing a
 * multiplication sign into the builder, ignoring its argument.
 */
package app.invoice.print

import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.strong

class CheckedCellRendererCopy(private val out: StringBuilder) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        out.appendHTML().strong("checked") {
            text("\u00d7")
        }
    }

}
