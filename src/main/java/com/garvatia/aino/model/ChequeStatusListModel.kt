/*
 * Immutable cheque status row: received and payment cheque ids, source and contact ids, account
 * and date may all be null, while names, description and reference cannot.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class ChequeStatusListModel(
    val document_id: Long?,
    val received_cheque_id: Long?,
    val payment_cheque_id: Long?,
    val source_id: Long?,
    val source_name: String,
    val source_type: SourceType,
    val account_id: Long?,
    val contact_id: Long?,
    val contact_name: String,
    val description: String,
    val state: ChequeStateType,
    val reference: String,
    val wage_price: Long,
    val date: DateTime?
)
