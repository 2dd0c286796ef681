/*
 * Holds one row of a product's transaction list. The adapter library's MultiItemEntity uses
 * itemType to decide whether the row is shown as a header or a main entry. Input and output may be
 * null, but remain may not.
 */
package com.garvatia.aino.model

import java.math.BigDecimal
import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class ProductTransactionsListModelMain(
    override val itemType: Int,
    val documentId: Long?,
    val documentNumber: Long,
    val invoiceId: Long?,
    val invoiceType: InvoiceType,
    val invoiceTitle: String,
    val contactId: Long?,
    val contactName: String,
    val contactAccountingCode: String,
    val date: DateTime?,
    val unitName: String,
    val input: BigDecimal?,
    val output: BigDecimal?,
    val remain: BigDecimal,
    val price: Long
) : MultiItemEntity {

    /**
     * Allowed itemType values for this row.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
