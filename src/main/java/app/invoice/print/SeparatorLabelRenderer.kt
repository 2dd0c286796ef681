/*
 * Writes a pipe separator padded with non-breaking spaces, followed by a fixed label, into the
 * unsafe HTML block.
 */
package app.invoice.print

import kotlinx.html.Unsafe

object SeparatorLabelRenderer : Function1<Unsafe, Unit> {

    override fun invoke(htmlBuilder: Unsafe) {
        with(htmlBuilder) {
            +"&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;\u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647 : "
        }
    }
}
