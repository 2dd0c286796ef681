package com.garvatia.aino.model

import j9.b_2

/**
 * Only accountId, contactId, invoiceId and number may be null; date, description and list must be
 * supplied.
 */
data class AddPayment(
    val type: PaymentType,
    @field:b_2("account_id")
    val accountId: Long?,
    @field:b_2("contact_id")
    val contactId: Long?,
    @field:b_2("invoice_id")
    val invoiceId: Long?,
    val number: Long?,
    val date: String,
    val description: String,
    val list: List<PaymentItemsList>,
){

}
