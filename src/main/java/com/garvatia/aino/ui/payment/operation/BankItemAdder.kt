/*
 * Builds a bank row from a result bundle, inserts it at the top of the fragment's payment list,
 * then refreshes the adapter and recalculates the total.
 */
package com.garvatia.aino.ui.payment.operation

import android.os.Bundle
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.SubPaymentType

internal fun addBankItem(sourceName: String, fragment: OperationPaymentFragment, id: Long, result: Bundle) {
    // Missing bundle keys fall back to 0 for the prices and an empty reference.
    fragment.paymentItems.add(
        0,
        PaymentItemsList(
            1, null, null, SubPaymentType.BANK, null, "",
            id,
            sourceName,
            result.getLong("price", 0),
            result.getString("reference", ""),
            result.getLong("wage_price", 0),
            "", "", null, null, "", "", "", null, false, null
        )
    )
    // The insert is reported at the adapter's header offset; when this is the only row, a full
    // refresh follows.
    fragment.itemsAdapter?.let { it.notifyItemInserted(it.headerLayoutCount); if (it.data.size == 1) it.notifyDataSetChanged() }
    fragment.updateTotalPrice()
}
