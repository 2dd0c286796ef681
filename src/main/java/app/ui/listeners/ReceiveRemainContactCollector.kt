/*
 * Copies `contactId` and `remain` from each collected model into the fragment's `contactId` and
 * `pendingSourceId`, overwriting any earlier values.
 */
package app.ui.listeners

import com.garvatia.aino.model.ReceiveInvoiceRemainContactIdModel
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment

class ReceiveRemainContactCollector(private val fragment: OperationReceiveFragment) {
    fun collect(obj: ReceiveInvoiceRemainContactIdModel) {
        fragment.contactId = obj.contactId
        fragment.pendingSourceId = obj.remain
    }
}
