/*
 * Replaces the entry at the fragment's editMode index with a cash entry built from the chosen
 * name, itemId and Bundle fields, then redraws that row and updates the total.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.SubReceiveType

class UpdateCashItemCollector constructor(
    private val itemId: Long,
    private val bundle: Bundle,
    private val fragment: OperationReceiveFragment
) {
    suspend operator fun invoke(cashName: String) {
        with(fragment) {
            receiveItems[editMode] = ReceiveItemsList(
                2,
                bundle.getLong("item_id"),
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
            // Only the edited position is redrawn, since the list size is unchanged; a null
            // adapter skips the redraw.
            receiveAdapter?.notifyItemChanged(editMode)
            updateTotalPrice()
        }
    }
}
