/*
 * Puts a new contact row at the top of paymentItems from contactId, bankId and the Bundle's price
 * and reference, then notifies the adapter and updates the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

fun AddContactPaymentItem(
    contactId: String, fragment: OperationPaymentFragment, bankId: Long, args: Bundle
) {
    // bankId and contactId fill the fifth and sixth arguments, while the wallet builders use the
    // seventh and eighth.
    fragment.paymentItems.add(
        0,
        PaymentItemsList(
            4,
            null,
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
    )

    fragment.itemsAdapter?.apply {
        notifyItemInserted(headerLayoutCount)
        // The first row replaces the empty view: the whole list changes, as BaseQuickAdapter.addData tells it.
        if (data.size == 1) notifyDataSetChanged()
    }

    fragment.updateTotalPrice()
}
