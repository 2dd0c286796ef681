package app.invoice.print

import cg.e0_2
import cg.w0_2
import gg.c_2
import rf.j0_2

class InvoiceSeparatorRow(
    private val output: StringBuilder,
) : (w0_2) -> Unit {

    // Writes a span holding "#" into output.
    override fun invoke(it: w0_2) {
        val consumer = c_2.b(output)
        val span = e0_2(j0_2.f("class", null), consumer)
        val spanConsumer = span.g
        // The span has to be written through the consumer created above.
        if (spanConsumer !== consumer) {
            throw IllegalArgumentException("Wrong exception")
        }
        spanConsumer.b(span)
        span.b("#")
        spanConsumer.e(span)
        consumer.a()
    }

}
