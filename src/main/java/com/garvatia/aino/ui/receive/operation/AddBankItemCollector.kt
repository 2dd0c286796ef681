/*
 * Builds a bank entry from the chosen bank name, the stored itemId and the Bundle's price fields.
 * It inserts the entry at the top of the fragment's receiveItems, then rebinds the adapter and
 * recalculates the total.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

class AddBankItemCollector constructor(
    private val itemId: Long,
    private val bundle: Bundle,
    private val fragment: OperationReceiveFragment
) {
    suspend operator fun invoke(bankName: String) {
        with(fragment) {
            // Missing price or wage_price keys read as 0, and a missing reference reads as empty.
            // Unlike the cash and wallet variants, wage_price is taken from the Bundle.
            receiveItems.add(
                0,
                ReceiveItemsList(
                    1,
                    null,
                    null,
                    SubReceiveType.BANK,
                    null,
                    "",
                    itemId,
                    bankName,
                    bundle.getLong("price", 0),
                    bundle.getString("reference", ""),
                    bundle.getLong("wage_price", 0),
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
