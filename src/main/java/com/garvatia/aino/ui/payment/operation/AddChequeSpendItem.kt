/*
 * Puts a new spend-cheque row at the top of paymentItems and takes every cheque field from the
 * ReceiveSpendChequeModel rather than a Bundle. It then notifies the adapter and refreshes the
 * total.
 */
package com.garvatia.aino.ui.payment.operation

import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.ReceiveSpendChequeModel
import com.garvatia.aino.model.SubPaymentType

fun AddChequeSpendItem(
    contactId: ReceiveSpendChequeModel, fragment: OperationPaymentFragment, chequeId: Long
) {
    // Unlike AddChequePaymentItem, chequeId goes in the slot after the bank image, and the slot
    // before the bank name stays null.
    fragment.paymentItems.add(
        0,
        PaymentItemsList(
            6,
            null,
            null,
            SubPaymentType.CHEQUE_SPEND,
            null,
            "",
            null,
            "",
            contactId.price,
            "",
            0L,
            contactId.cheque_no,
            contactId.cheque_contact_name,
            contactId.cheque_date,
            null,
            contactId.cheque_bank_name,
            contactId.cheque_bank_branch,
            contactId.cheque_bank_image,
            chequeId,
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
