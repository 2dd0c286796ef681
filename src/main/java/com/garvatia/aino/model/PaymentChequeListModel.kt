/*
 * Holds one cheque row for a multi-type list; itemType decides whether the row is a header or a
 * cheque entry, and the cheque date fields may be null.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class  PaymentChequeListModel(
    override val itemType:Int,
    val id:Long,
    val cheque_pay_to:String,
    val cheque_no:String,
    val cheque_bank_accounting_code:Long,
    val cheque_bank_name:String,
    val cheque_bank_image:String,
    val cheque_date:DateTime?,
    val cheque_status:ChequeStateType,
    val cheque_first_state:Int?,
    val price:Long,
    val date:DateTime?,
    val change_date:DateTime?
):MultiItemEntity {
    /**
     * Values for itemType: 0 marks a header row, 1 marks a normal cheque row.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }

}
