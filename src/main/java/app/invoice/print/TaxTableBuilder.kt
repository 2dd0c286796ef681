/*
 * Emits a table header cell for the tax column. The cell is sized by the print form and the layout
 * variant, and TaxRowBuilder2 fills it with the label and the value.
 */
package app.invoice.print

import android.content.Context
import com.garvatia.aino.model.PrintDataForm
import kotlinx.html.Unsafe
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.th

internal class TaxTableBuilder(
    private val builder: StringBuilder,
    private val form: PrintDataForm,
    private val variant: Int,
    private val context: Context,
    private val value: String
) : Function1<Unsafe, Unit> {
    override operator fun invoke(htmlBuilder: Unsafe) {
        builder.appendHTML().th {
            // With tax shown the width is 12%. Otherwise variant 1 gives 13%, and any other
            // variant gives an empty style.
            style = if (form.showTax) "width: 12%" else if (variant == 1) "width: 13%" else ""
            TaxRowBuilder2(builder, context, value).also { consumer.onTagContentUnsafe(it) }
        }
        return Unit
    }
}
