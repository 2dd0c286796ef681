/*
 * Overwrites the row at fragment.sourceId with a wallet item from contactId, bankId and the
 * Bundle, then redraws that one row and refreshes the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

fun SetWalletPaymentItem(
    contactId: String, fragment: OperationPaymentFragment, bankId: Long, args: Bundle
) {
    fragment.paymentItems[fragment.sourceId] = PaymentItemsList(
        3,
        args.getLong("item_id"),
        null,
        SubPaymentType.WALLET,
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

    // Runs after the row is stored, so the total includes the new price.
    fragment.updateTotalPrice()
}
