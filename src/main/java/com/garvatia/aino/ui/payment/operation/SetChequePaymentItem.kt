/*
 * Replaces the row at fragment.sourceId with a cheque item from the SourceRecord and the Bundle's
 * item_id, price, number, pay_to and date, then redraws that row and recomputes the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType
import app.data.contact.SourceRecord

fun SetChequePaymentItem(
    contactId: SourceRecord, fragment: OperationPaymentFragment, chequeId: Long, args: Bundle
) {
    // Unlike the add path, the second slot holds the Bundle's item_id instead of null.
    fragment.paymentItems[fragment.sourceId] = PaymentItemsList(
        5,
        args.getLong("item_id"),
        null,
        SubPaymentType.CHEQUE,
        null,
        "",
        null,
        "",
        args.getLong("price", 0),
        "",
        0L,
        args.getString("number", ""),
        args.getString("pay_to", ""),
        args.getString("date", ""),
        chequeId,
        contactId.name,
        contactId.branch,
        contactId.image,
        null,
        false,
        null
    )

    fragment.itemsAdapter?.notifyItemChanged(fragment.sourceId)

    fragment.updateTotalPrice()
}
