/*
 * Holds one sub-payment list entry: amount and wage amount, optional source and contact with
 * names, two parallel sets of cheque fields (cheque_* and spend_cheque_*), a SubPaymentType and an
 * optional Joda DateTime.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

/**
 * Ids and dates are nullable while names stay non-null strings; cheque dates are strings, unlike
 * the DateTime date.
 */
data class SubPaymentListModel(
    val id: Long?,
    val payment_id: Long?,
    val price: Long,
    val source_id: Long?,
    val source_name: String,
    val contact_id: Long?,
    val contact_name: String,
    val reference: String,
    val wage_price: Long,
    val cheque_bank_id: Long?,
    val cheque_bank_name: String,
    val cheque_bank_branch: String,
    val cheque_bank_image: String,
    val cheque_pay_to: String,
    val cheque_no: String,
    val cheque_date: String?,
    val cheque_status: ChequeStateType,
    val spend_cheque_id: Long?,
    val spend_cheque_bank_name: String,
    val spend_cheque_bank_branch: String,
    val spend_cheque_bank_image: String,
    val spend_cheque_pay_to: String,
    val spend_cheque_no: String,
    val spend_cheque_date: String?,
    val type: SubPaymentType,
    val date: DateTime?
)
