/*
 * Groups one payment's invoice, account, contact, number, kind and date; the ids and date are
 * nullable, so each may be absent.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class PaymentsModel(
    val invoice_id: Long?,
    val account_id: Long?,
    val account_name: String?,
    val detail_type: DetailType,
    val contact_id: Long?,
    val contact_name: String,
    val number: Long,
    val type: PaymentType,
    val description: String,
    val date: DateTime?
)
