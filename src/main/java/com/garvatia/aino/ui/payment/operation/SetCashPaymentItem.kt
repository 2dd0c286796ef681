/*
 * Replaces the row at fragment.sourceId with a cash item built from contactId, bankId and the
 * Bundle, then redraws that row and recomputes the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

fun SetCashPaymentItem(
    contactId: String, fragment: OperationPaymentFragment, bankId: Long, args: Bundle
) {
    // sourceId must be a valid index, or the assignment throws. A missing item_id reads as 0.
    fragment.paymentItems[fragment.sourceId] = PaymentItemsList(
        2,
        args.getLong("item_id"),
        null,
        SubPaymentType.CASH,
        null,
        "",
        bankId,
        contactId,
        args.getLong("price", 0),
        args.getString("reference", ""),
        0L,
        "",
        "",
        null,
        null,
        "",
        "",
        "",
        null,
        false,
        null
    )

    fragment.itemsAdapter?.notifyItemChanged(fragment.sourceId)

    fragment.updateTotalPrice()
}
