/*
 * Carries one invoice list row as immutable values, with Long amounts and three status flags.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

/**
 * date, due_date and contact_id may be null.
 */
data class InvoicesListModel(
    val id: Long,
    val document_number: Long,
    val number: Long,
    val reference: String,
    val contact_id: Long?,
    val contact_name: String,
    val date: DateTime?,
    val due_date: DateTime?,
    val total_price: Long,
    val total_checkout: Long,
    val description: String,
    val is_returned: Boolean,
    val is_checkout: Boolean,
    val is_draft: Boolean,
)
