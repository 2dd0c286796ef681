/*
 * Writes a subtitle div into the shared StringBuilder. Its span receives the subtitle through
 * LineBreakReplacer, so newlines print as line breaks while other markup characters stay escaped.
 */
package app.invoice.print

import kotlinx.html.Unsafe
import kotlinx.html.div
import kotlinx.html.span
import kotlinx.html.stream.appendHTML

internal class SubtitleBoxBuilder(
    private val subtitle: String,
    private val builder: StringBuilder
) : Function1<Unsafe, Unit> {
    override operator fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().div(classes = "box-subtitle") {
            span {
                LineBreakReplacer(subtitle).also { consumer.onTagContentUnsafe(it) }
            }
        }
        return Unit
    }
}
