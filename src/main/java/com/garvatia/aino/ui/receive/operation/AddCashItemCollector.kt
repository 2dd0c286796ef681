/*
 * Builds a cash entry from the chosen cash name, the stored itemId and the Bundle's price and
 * reference, and inserts it at the top of the fragment's receiveItems before refreshing the list
 * and total.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

class AddCashItemCollector constructor(
    private val itemId: Long,
    private val bundle: Bundle,
    private val fragment: OperationReceiveFragment
) {
    suspend operator fun invoke(cashName: String) {
        with(fragment) {
            receiveItems.add(
                0,
                ReceiveItemsList(
                    2,
                    null,
                    null,
                    SubReceiveType.CASH,
                    null,
                    "",
                    itemId,
                    cashName,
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
            // Re-setting the adapter with its own items makes it redraw after the insert. With no
            // adapter the list still changes, and only the total is updated.
            receiveAdapter?.let { it.setItems(it.getItems()) }
            updateTotalPrice()
        }
    }
}
