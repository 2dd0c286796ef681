/*
 * Supplies the model's description as raw tag content for the description box.
 */
package app.invoice.print

import android.text.TextUtils
import com.garvatia.aino.model.InvoiceDetailsModel
import kotlinx.html.Unsafe

internal class DescriptionTextAppender(
    private val model: InvoiceDetailsModel
) : Function1<Unsafe, Unit> {
    /**
     * The text is encoded before newlines are replaced, so the inserted br tags stay unescaped:
     * "a<b\nc" becomes "a&lt;b<br />c".
     */
    override operator fun invoke(htmlBuilder: Unsafe) {
        // Newlines in the description become HTML line breaks
        with(htmlBuilder) { +TextUtils.htmlEncode(model.description).replace("\\n".toRegex(), "<br />") }
    }
}
