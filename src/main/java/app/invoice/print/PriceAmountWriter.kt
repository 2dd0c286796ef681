package app.invoice.print

import android.content.Context
import com.garvatia.aino.R
import kotlinx.html.Unsafe
import app.ui.ViewUtils
import java.lang.IllegalArgumentException

class PriceAmountWriter(
    private val builder: StringBuilder,
    private val context: Context,
    private val text: String
) : (Unsafe) -> Unit {
    /**
     * Appends two fragments to the builder: the resource label, then text. The html argument is
     * unused.
     */
    override fun invoke(html: Unsafe) {
        // The label and the value are each appended to the builder as a separate fragment
        val labelConsumer = gg.c_2.b(builder)
        val label = cg.e0_2(rf.j0_2.f("class", null), labelConsumer)
        val labelTagConsumer = label.g
        // The tag must hold the same consumer instance it was built with; otherwise this throws
        // before any tag is opened.
        if (labelTagConsumer !== labelConsumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        labelTagConsumer.b(label)
        label.b(ViewUtils.getStringOrEmpty(context, R.string.price_amount))
        labelTagConsumer.e(label)
        // Finalized before the value fragment starts, so the label always precedes the value.
        labelConsumer.finalize()

        val valueConsumer = gg.c_2.b(builder)
        val value = cg.h0_2(rf.j0_2.f("class", null), valueConsumer)
        val valueTagConsumer = value.g
        if (valueTagConsumer !== valueConsumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        valueTagConsumer.b(value)
        value.i(text)
        valueTagConsumer.e(value)
        valueConsumer.finalize()
    }
}
