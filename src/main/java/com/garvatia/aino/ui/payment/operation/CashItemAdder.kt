/*
 * Builds a cash row tagged 2 from a result bundle and inserts it at the top of the payment list,
 * then refreshes the adapter and the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

internal fun addCashItem(sourceName: String, fragment: OperationPaymentFragment, id: Long, result: Bundle) {
    fragment.paymentItems.add(
        0,
        PaymentItemsList(
            2, null, null, SubPaymentType.CASH, null, "",
            id,
            sourceName,
            result.getLong("price", 0),
            result.getString("reference", ""),
            0L, "", "", null, null, "", "", "", null, false, null
        )
    )
    // With exactly one row, a full data refresh follows the insert notification.
    fragment.itemsAdapter?.let { it.notifyItemInserted(it.headerLayoutCount); if (it.data.size == 1) it.notifyDataSetChanged() }
    fragment.updateTotalPrice()
}
