/*
 * Follows the same edit path as the cheque update. The new row is a contact receipt carrying the
 * passed contact id and name, plus the price and reference from the Bundle.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

// Replaces the row being edited with a contact receipt built from the returned bundle.
internal fun OperationReceiveFragment.updateContactItem(bundle: Bundle, contactId: Long,contactName: String) {
   // Cheque fields such as number, date and bank details are left empty or null here.
   receiveItems[editMode] = ReceiveItemsList(
        4,
        bundle.getLong("item_id"),
        null,
        SubReceiveType.CONTACT,
        contactId,
        contactName,
        null,
        "",
        bundle.getLong("price", 0L),
        bundle.getString("reference", ""),
        0L,
        "",
        null,
        "",
        null,
        "",
        "",
        "",
        false,
        null
    )
    receiveAdapter?.notifyItemChanged(editMode)
    updateTotalPrice()
}
