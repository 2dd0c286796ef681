/*
 * Carries one invoice's type, contact, dates, amounts and flags; the ids and both dates accept
 * null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class InvoiceDetailsModel(
    val type: InvoiceType,
    val number: Long,
    val reference: String,
    val document_id: Long?,
    val contact_id: Long?,
    val contact_name: String,
    val date: DateTime?,
    val due_date: DateTime?,
    val sum_price: Double,
    val total_discount: Long,
    val total_tax: Long,
    val transportation_price: Long,
    val total_price: Long,
    val total_checkout: Long,
    val is_checkout: Boolean,
    val is_returned: Boolean,
    val description: String,
    val profit: Long,
    val is_draft: Boolean,
    var remain_before_invoice : Long,
    var remain_with_invoice : Long,
    var count:Double,
)
