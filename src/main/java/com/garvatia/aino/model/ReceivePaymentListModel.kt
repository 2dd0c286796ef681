/*
 * Holds one row of a received-payment list for a multi-type adapter; its fields already use the
 * JSON's snake_case names, so Gson maps them without tags.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class ReceivePaymentListModel(
    override val itemType: Int,
    val id: Long,
    val invoice_id: Long,
    val account_name: String,
    val contact_name: String,
    val description: String,
    val number: Long,
    val document_number: Long,
    val date: DateTime?,
    val price:Long
): MultiItemEntity {
    /**
     * Two distinct codes, 0 and 1, usable as itemType values.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
