package com.garvatia.aino.model

import adapter.ListItem
import calendar.DateValue

/**
 * One row of a contact's transaction list; itemType picks header or main layout. Debtor and
 * creditor are nullable, while remain is always set.
 */
data class ContactTransactionsListModel(
    override val itemType: Int,
    val invoiceId: Long?,
    val paymentId: Long?,
    val receiveId: Long?,
    val documentId: Long?,
    val documentNumber: Long,
    val description: String,
    val date: DateValue?,
    val debtor: Long?,
    val creditor: Long?,
    val remain: Long,
    val diagnosis: DiagnosisType,
) : ListItem {
    /**
     * Item type codes read through itemType; header is zero, main row is one.
     */
    companion object {
        const val MAIN_TYPE = 1
        const val HEADER_TYPE = 0
    }
}
