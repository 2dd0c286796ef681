package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

/**
 * Field names match JSON keys directly. HEADER_TYPE or MAIN_TYPE in itemType picks the row kind;
 * contact_id, date and due_date may be null.
 */
data class InvoiceListModel(
    override val itemType: Int,
    val id: Long,
    val document_number: Long,
    val number: Long,
    val reference: String,
    val contact_id: Long?,
    val contact_name: String,
    val date: DateTime?,
    val due_date: DateTime?,
    val total_price: Long,
    val total_checkout: Long,
    val remain_price: Long,
    val description: String,
    val status: InvoiceStatus,
    val is_returned: Boolean,
    val is_checkout: Boolean,
    val is_draft: Boolean,
) : MultiItemEntity, java.io.Serializable {
    // The invoice's type (InvoiceType name); the list sets it to its tab's type.
    var type: String = ""
    // The id of the invoice's voucher (its accounting document); the list holds only its number, so the row's menu
    // looks the id up when it opens the voucher.
    var voucherId: Long = 0
    companion object {
        const val HEADER_TYPE: Int = 0
        const val MAIN_TYPE: Int = 1
    }
}
