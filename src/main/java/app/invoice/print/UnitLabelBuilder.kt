package app.invoice.print

import cg.e0_2
import cg.w0_2
import gg.c_2
import rf.j0_2

/**
 * Writes a single element holding the fixed "واحد" label into builder.
 */
class UnitLabelBuilder(
    val builder: StringBuilder
) : Function1<w0_2, Unit> {
    override operator fun invoke(invoke: w0_2) {
        c_2.b(builder).also { consumer ->
            e0_2(j0_2.f("class", null), consumer).also { label ->
                val labelConsumer = label.g
                // the tag has to write to the consumer it was created for
                if (labelConsumer !== consumer) {
                    throw IllegalArgumentException("Wrong exception")
                }
                labelConsumer.b(label)
                label.b("واحد")
                labelConsumer.e(label)
            }
            // Called only after the label element is closed.
            consumer.a()
        }
    }
}
