/*
 * Builds a wallet entry from the chosen wallet name, the stored itemId and the Bundle's price and
 * reference, inserts it first in the fragment's receiveItems, and refreshes the list and total.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

class AddWalletItemCollector constructor(
    private val itemId: Long,
    private val bundle: Bundle,
    private val fragment: OperationReceiveFragment
) {
    suspend operator fun invoke(walletName: String) {
        with(fragment) {
            // Same shape as the cash entry except for the first argument 3 and the WALLET type;
            // the wage field is fixed at 0L.
            receiveItems.add(
                0,
                ReceiveItemsList(
                    3,
                    null,
                    null,
                    SubReceiveType.WALLET,
                    null,
                    "",
                    itemId,
                    walletName,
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
            // Recalculates the total now that the new entry is in receiveItems.
            updateTotalPrice()
        }
    }
}
