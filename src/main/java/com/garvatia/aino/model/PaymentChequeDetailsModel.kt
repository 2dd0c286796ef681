/*
 * Holds one payment cheque's bank, payee, number, dates, states and price, with Joda DateTime
 * dates.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class PaymentChequeDetailsModel(
    val cheque_bank_id: Long?,
    val cheque_pay_to: String,
    val cheque_no: String,
    val cheque_bank_accounting_code: Long,
    val cheque_bank_name: String,
    val cheque_bank_image: String,
    val cheque_bank_branch: String,
    val cheque_date: DateTime?,
    val cheque_status: ChequeStateType,
    val cheque_first_state: ChequeStateType?,
    val price: Long,
    val payment_id: Long?,
    val date: DateTime?
)
