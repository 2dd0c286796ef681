/*
 * Emits a given text as raw tag content, entity-encoded first, so only the br tags added for
 * newlines act as markup.
 */
package app.invoice.print

import android.text.TextUtils
import kotlinx.html.Unsafe

internal class LineBreakReplacer(private val text: String) : Function1<Unsafe, Unit> {
    override operator fun invoke(htmlBuilder: Unsafe) {
        with(htmlBuilder) { +TextUtils.htmlEncode(text).replace("\\n".toRegex(), "<br />") }
    }
}
