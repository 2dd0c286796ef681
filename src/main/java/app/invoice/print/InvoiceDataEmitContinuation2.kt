/*
 * Holds saved values and a step label for resuming flow.emit; q stores the incoming result and
 * calls emit again with this same object.
 */
package app.invoice.print

import rc.d_2

class InvoiceDataEmitContinuation2(
    public val flow: OperationInvoiceCollector,
    completion: d_2<Any?>?
) : tc.c_2(completion) {

    public var label: Int = 0

    public var collector: uf.c_2? = null

    public var savedValue1: Any? = null

    public var savedValue2: Any? = null

    public var savedValue3: Any? = null

    public var result: Any? = null

    override fun q(obj: Any): Any? {
        result = obj
        // ORing in Int.MIN_VALUE sets only the sign bit, so the low bits (for example a label of
        // 2) stay intact for emit to read.
        label = label or Int.MIN_VALUE
        return flow.emit(this)
    }
}
