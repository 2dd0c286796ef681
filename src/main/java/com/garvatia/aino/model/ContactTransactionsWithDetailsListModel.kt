/*
 * A contact transaction row that also carries invoice line details: product, unit, amount and
 * prices. itemType tells a multi-type adapter which of three row kinds it is.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime
import java.math.BigDecimal

data class ContactTransactionsWithDetailsListModel(
    override val itemType: Int,
    val invoiceId: Long?,
    val paymentId: Long?,
    val receiveId: Long?,
    val documentId: Long?,
    val documentNumber: Long,
    val description: String,
    val date: DateTime?,
    val debtor: Long?,
    val creditor: Long?,
    val remain: Long,
    val diagnosis: DiagnosisType,
    val productId: Long?,
    val subInvoiceName: String,
    val amount: BigDecimal,
    val mainUnit: String,
    val unitPrice: Long,
    val totalPrice: Long
    ) : MultiItemEntity {
    /**
     * Details_TYPE adds a third row kind, 2. The values 0 and 1 match those in
     * ContactTransactionsListModel.
     */
    companion object {
        const val MAIN_TYPE = 1
        const val HEADER_TYPE = 0
        const val Details_TYPE = 2
    }
}
