/*
 * Holds one row of a transfer list; the multi-item adapter reads itemType to choose the row's
 * layout.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class TransferListModel(
    override val itemType: Int,
    val id: Long,
    val origin_name: String,
    val destination_name: String,
    val origin_reference: String,
    val destination_reference: String,
    val description: String,
    val number: Long,
    val document_number: Long,
    val date: DateTime?,
    val price: Long
) : MultiItemEntity {
    /**
     * Values for itemType: 0 for header rows, 1 for ordinary transfer rows.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
