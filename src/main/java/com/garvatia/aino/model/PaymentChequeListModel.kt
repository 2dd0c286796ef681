package com.garvatia.aino.model

import adapter.ListItem
import calendar.DateValue

/**
 * One row of a payment cheque list; itemType tells a header row (HEADER_TYPE) from a main row
 * (MAIN_TYPE). Dates are nullable, so rows may lack them.
 */
data class  PaymentChequeListModel(
    override val itemType:Int,
    val id:Long,
    val cheque_pay_to:String,
    val cheque_no:String,
    val cheque_bank_accounting_code:Long,
    val cheque_bank_name:String,
    val cheque_bank_image:String,
    val cheque_date:DateValue?,
    val cheque_status:ChequeStateType,
    val cheque_first_state:Int?,
    val price:Long,
    val date:DateValue?,
    val change_date:DateValue?
):ListItem {
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }

}
