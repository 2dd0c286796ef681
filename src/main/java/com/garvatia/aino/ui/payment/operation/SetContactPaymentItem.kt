/*
 * Overwrites the row at fragment.sourceId with a contact item from contactId, bankId and the
 * Bundle, then redraws that row and refreshes the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

fun SetContactPaymentItem(
    contactId: String, fragment: OperationPaymentFragment, bankId: Long, args: Bundle
) {
    fragment.paymentItems[fragment.sourceId] = PaymentItemsList(
        4,
        args.getLong("item_id"),
        null,
        SubPaymentType.CONTACT,
        bankId,
        contactId,
        null,
        "",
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

    // Only this position is redrawn, since the list size is unchanged.
    fragment.itemsAdapter?.notifyItemChanged(fragment.sourceId)

    fragment.updateTotalPrice()
}
