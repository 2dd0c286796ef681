package com.garvatia.aino.model

import j9.b_2

/**
 * Nullability matches AddPayment field for field, but items are ReceiveItemsList and type is
 * ReceiveType.
 */
data class AddReceive(
    val type: ReceiveType,
    @field:b_2("account_id")
    val accountId: Long?,
    @field:b_2("contact_id")
    val contactId: Long?,
    @field:b_2("invoice_id")
    val invoiceId: Long?,
    val number: Long?,
    val date: String,
    val description: String,
    val list: List<ReceiveItemsList>,
){

}
