/*
 * Builds a contact entry from the chosen contact name, the stored itemId and the Bundle's price
 * and reference, places it first in the fragment's receiveItems, and refreshes the list and total.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

class AddContactItemCollector constructor(
    private val itemId: Long,
    private val bundle: Bundle,
    private val fragment: OperationReceiveFragment
) {
    suspend operator fun invoke(contactName: String) {
        with(fragment) {
            // Unlike the bank, cash and wallet variants, itemId and the name go in the fifth and
            // sixth arguments, leaving the seventh null and the eighth empty.
            receiveItems.add(
                0,
                ReceiveItemsList(
                    4,
                    null,
                    null,
                    SubReceiveType.CONTACT,
                    itemId,
                    contactName,
                    null,
                    "",
                    bundle.getLong("price", 0),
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
            )
            receiveAdapter?.let { it.setItems(it.getItems()) }
            updateTotalPrice()
        }
    }
}
