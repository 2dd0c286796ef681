/*
 * One row of a contact's transaction list for a multi-type list adapter, which picks the row's
 * layout from itemType.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class ContactTransactionsListModel(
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
) : MultiItemEntity {
    /**
     * itemType values: HEADER_TYPE is 0 and MAIN_TYPE is 1.
     */
    companion object {
        const val MAIN_TYPE = 1
        const val HEADER_TYPE = 0
    }
}
