/*
 * Builds a cheque receipt from the values a form returned in a Bundle and puts it at the top of
 * the fragment's receiveItems. It then tells the adapter about the new first row and calls
 * updateTotalPrice once the list already holds it.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

// Inserts a new cheque receipt built from the returned bundle at the top of the list.
internal fun OperationReceiveFragment.addChequeItem(bundle: Bundle, contactName: String) {
    // A missing price or contact_id reads as 0 and a missing text key reads as an empty string.
    // The second slot, which the update path fills from item_id, stays null here.
    receiveItems.add(
        0, ReceiveItemsList(
            5,
            null,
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
    )
    // The position must match the index passed to add above. Nothing is notified while no adapter
    // exists.
    receiveAdapter?.let { it.notifyItemInserted(0) }
    updateTotalPrice()
}
