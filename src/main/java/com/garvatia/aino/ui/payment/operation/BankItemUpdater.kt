/*
 * Replaces the row at the fragment's sourceId with a bank row rebuilt from a result bundle, then
 * redraws that row and recalculates the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

internal fun updateBankItem(sourceName: String, fragment: OperationPaymentFragment, result: Bundle, id: Long) {
    // sourceId must be a valid index into paymentItems; the bundle's item_id is kept on the row,
    // and it reads as 0 when missing.
    fragment.paymentItems[fragment.sourceId] =
        PaymentItemsList(
            1,
            result.getLong("item_id"),
            null, SubPaymentType.BANK, null, "",
            id,
            sourceName,
            result.getLong("price", 0),
            result.getString("reference", ""),
            result.getLong("wage_price", 0),
            "", "", null, null, "", "", "", null, false, null
        )
    fragment.itemsAdapter?.notifyItemChanged(fragment.sourceId)
    fragment.updateTotalPrice()
}
