/*
 * Describes one entry of a received-cheque list for a multi-item adapter, where itemType marks the
 * entry as a header or a cheque row.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class ReceivedChequeListModel(
    override val itemType: Int,
    val id: Long,
    val cheque_contact_id: Long,
    val contact_name: String,
    val cheque_no: String,
    val cheque_bank_name: String,
    val cheque_bank_image: String,
    val cheque_bank_branch: String,
    val cheque_date: DateTime?,
    val cheque_status: ChequeStateType,
    val cheque_first_state: Int?,
    val price: Long,
    val date: DateTime?,
    val source_name: String,
    val reference: String,
    val change_date: DateTime?,
) : MultiItemEntity {
    companion object {
        /**
         * itemType value for cheque rows; HEADER_TYPE marks section headers.
         */
        const val MAIN_TYPE = 1
        const val HEADER_TYPE = 0
    }
}
