/*
 * Rebuilds the row at editMode as a cheque receipt from a returned Bundle, keeping its item_id. It
 * then refreshes only that row in the adapter and updates the total.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

// Replaces the row being edited with a cheque receipt built from the returned bundle.
internal fun OperationReceiveFragment.updateChequeItem(bundle: Bundle,contactName: String) {
    // editMode must be a valid index into receiveItems, or the set call throws. A missing item_id
    // reads as 0.
    receiveItems[editMode] = ReceiveItemsList(
        5,
        bundle.getLong("item_id"),
        null,
        SubReceiveType.CHEQUE,
        null,
        "",
        null,
        "",
        bundle.getLong("price", 0L),
        "",
        0L,
        bundle.getString("number", ""),
        bundle.getLong("contact_id", 0L),
        contactName,
        bundle.getString("date", ""),
        bundle.getString("bank_name", ""),
        bundle.getString("bank_branch", ""),
        bundle.getString("bank_image", ""),
        false,
        null
    )
    receiveAdapter?.notifyItemChanged(editMode)
    updateTotalPrice()
}
