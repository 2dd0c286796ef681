/*
 * Pairs a Long remain value with a non-null contact id.
 */
package com.garvatia.aino.model

data class ReceiveInvoiceRemainContactIdModel(
    val remain: Long,
    val contactId: Long
)
