/*
 * Puts a new wallet row at the top of paymentItems, built from contactId, bankId and the Bundle's
 * price and reference, then notifies the adapter and refreshes the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

fun AddWalletPaymentItem(
    contactId: String, fragment: OperationPaymentFragment, bankId: Long, args: Bundle
) {
    // A missing price gives 0 and a missing reference gives an empty string. Index 0 places the
    // row before all earlier items.
    fragment.paymentItems.add(
        0,
        PaymentItemsList(
            3,
            null,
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
    )

    fragment.itemsAdapter?.apply {
        notifyItemInserted(headerLayoutCount)
        // The first row replaces the empty view: the whole list changes, as BaseQuickAdapter.addData tells it.
        if (data.size == 1) notifyDataSetChanged()
    }

    fragment.updateTotalPrice()
}
