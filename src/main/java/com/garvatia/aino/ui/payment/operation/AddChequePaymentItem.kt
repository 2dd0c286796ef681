/*
 * Puts a new cheque row at the top of the fragment's paymentItems, built from the chosen
 * SourceRecord and the Bundle, then notifies the adapter and refreshes the total. The list must
 * change before the adapter is told about it.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType
import app.data.contact.SourceRecord

fun AddChequePaymentItem(
    contactId: SourceRecord, fragment: OperationPaymentFragment, chequeId: Long, args: Bundle
) {
    fragment.paymentItems.add(
        0,
        PaymentItemsList(
            5,
            null,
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
    )

    fragment.itemsAdapter?.apply {
        // Data index 0 sits after the headers, so with one header the new row is adapter position
        // 1.
        notifyItemInserted(headerLayoutCount)
        // The first row replaces the empty view: the whole list changes, as BaseQuickAdapter.addData tells it.
        if (data.size == 1) notifyDataSetChanged()
    }

    fragment.updateTotalPrice()
}
