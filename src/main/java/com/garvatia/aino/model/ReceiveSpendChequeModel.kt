/*
 * Holds one cheque's amount, contact name, number, bank details, optional date as text and status.
 */
package com.garvatia.aino.model

data class ReceiveSpendChequeModel(
    val price: Long,
    val cheque_contact_name: String,
    val cheque_no: String,
    val cheque_bank_name: String,
    val cheque_bank_image: String,
    val cheque_bank_branch: String,
    val cheque_date: String?,
    val cheque_status: ChequeStateType
)
