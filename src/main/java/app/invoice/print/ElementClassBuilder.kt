package app.invoice.print

import kotlinx.html.Unsafe
import java.lang.IllegalArgumentException

class ElementClassBuilder(
    private val classValue: String,
    private val builder: StringBuilder
) : (Unsafe) -> Unit {
    /**
     * The label fragment is finalized before the value fragment starts, so the label always comes
     * first.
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
        label.b("فی")
        labelTagConsumer.e(label)
        labelConsumer.finalize()

        val valueConsumer = gg.c_2.b(builder)
        val value = cg.h0_2(rf.j0_2.f("class", null), valueConsumer)
        val valueTagConsumer = value.g
        if (valueTagConsumer !== valueConsumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        valueTagConsumer.b(value)
        value.i(classValue)
        valueTagConsumer.e(value)
        valueConsumer.finalize()
    }
}
