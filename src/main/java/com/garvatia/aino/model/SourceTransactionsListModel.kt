package com.garvatia.aino.model

import o7.ListItem
import qh.DateValue

/**
 * Row for a list that mixes header and main rows; itemType selects which, using HEADER_TYPE or
 * MAIN_TYPE.
 */
data class SourceTransactionsListModel(
    override val itemType: Int,
    val documentId: Long?,
    val documentNumber: Long,
    val description: String,
    val date: DateValue?,
    val debtor: Long?,
    val creditor: Long?,
    val remain: Long,
    val diagnosis: DiagnosisType
) : ListItem {
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
