/*
 * Holds an invoice's type, draft and checkout flags and a non-null contact id.
 */
package com.garvatia.aino.model

data class InvoiceGeneralDetails(
    val type: InvoiceType,
    val is_draft: Boolean,
    val contact_id: Long,
    val is_checkout: Boolean,
)
