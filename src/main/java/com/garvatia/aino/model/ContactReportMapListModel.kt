/*
 * Contact report row like ContactReportListModel, plus a remain amount and a row_num.
 */
package com.garvatia.aino.model

data class ContactReportMapListModel(
    var row_num :Long,
    val id :Long,
    val group_id:Long?,
    val accounting_code:Long,
    val alias:String,
    val group_name :String,
    val mobile:String,
    val phone :String ,
    val debtor:Long,
    val creditor:Long,
    val remain:Long,
    val is_customer:Boolean,
    val is_seller :Boolean,
    val is_shareholder:Boolean

)
