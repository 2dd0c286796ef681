/*
 * Appends a strong element of class checked holding a multiplication sign to the shared builder,
 * ignoring the Unsafe argument.
 */
package app.invoice.print

import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.strong

class CheckedCellRenderer(private val out: StringBuilder) : (Unsafe) -> Unit {

    override fun invoke(unsafe: Unsafe) {
        out.appendHTML().strong("checked") {
            text("\u00d7")
        }
    }

}
