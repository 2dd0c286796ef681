/*
 * Holds one contact's report row: ids, nullable group, phone numbers, debtor and creditor amounts,
 * and role flags.
 */
package com.garvatia.aino.model

data class ContactReportListModel(
    val id :Long,
    val group_id:Long?,
    val accounting_code:Long,
    val alias:String,
    val group_name :String,
    val mobile:String,
    val phone :String ,
    val debtor:Long,
    val creditor:Long,
    val is_customer:Boolean,
    val is_seller :Boolean,
    val is_shareholder:Boolean

)
