/*
 * One row of a transaction list, either a header or a main entry; the adapter reads itemType to
 * pick the layout.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class SourceTransactionsListModel(
    override val itemType: Int,
    val documentId: Long?,
    val documentNumber: Long,
    val description: String,
    val date: DateTime?,
    val debtor: Long?,
    val creditor: Long?,
    val remain: Long,
    val diagnosis: DiagnosisType
) : MultiItemEntity {
    /**
     * Values for itemType: 0 marks a header row, 1 a main row.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
