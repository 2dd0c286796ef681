/*
 * Immutable record of one sub-entry of a receive, holding its amount, source, contact, wage
 * amount, cheque fields and kind, compared and copied by value.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

/**
 * Most ids and both dates may be null, amounts are Long and text fields are non-null.
 */
data class SubReceiveListModel(
    val id: Long?,
    val receive_id: Long?,
    val price: Long,
    val source_id: Long?,
    val source_name: String,
    val contact_id: Long?,
    val contact_name: String,
    val reference: String,
    val wage_price: Long,
    val cheque_contact_id: Long?,
    val cheque_contact_name: String,
    val cheque_bank_name: String,
    val cheque_bank_branch: String,
    val cheque_bank_image: String,
    val cheque_no: String,
    val cheque_date: String?,
    val cheque_status: ChequeStateType,
    val type: SubReceiveType,
    val date: DateTime?

)
