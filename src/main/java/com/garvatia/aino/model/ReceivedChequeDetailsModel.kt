/*
 * Groups a received cheque's contact id and name, number, bank details, amount and status, using
 * Joda DateTime for dates.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

/**
 * Cheque date, first state, receive id and date are nullable, so readers must handle their
 * absence.
 */
data class ReceivedChequeDetailsModel(
    val cheque_contact_id: Long,
    val contact_name: String,
    val cheque_no: String,
    val cheque_bank_name: String,
    val cheque_bank_image: String,
    val cheque_bank_branch: String,
    val cheque_date: DateTime?,
    val cheque_status: ChequeStateType,
    val cheque_first_state: ChequeStateType?,
    val price: Long,
    val receive_id: Long?,
    val date: DateTime?
)
