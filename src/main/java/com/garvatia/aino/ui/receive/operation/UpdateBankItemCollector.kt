/*
 * Replaces the entry at the fragment's editMode index with a bank entry rebuilt from the chosen
 * name, itemId and Bundle fields. It then refreshes only that row and recalculates the total.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

class UpdateBankItemCollector constructor(
    private val itemId: Long,
    private val bundle: Bundle,
    private val fragment: OperationReceiveFragment
) {
    suspend operator fun invoke(bankName: String) {
        with(fragment) {
            // editMode must be a valid index into receiveItems or set throws. A missing item_id
            // key reads as 0, and wage_price is read from the Bundle as in the add path.
            receiveItems[editMode] = ReceiveItemsList(
                1,
                bundle.getLong("item_id"),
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
            receiveAdapter?.notifyItemChanged(editMode)
            updateTotalPrice()
        }
    }
}
