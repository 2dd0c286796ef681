/*
 * Describes a payment of a given PaymentType with its items in list. Annotated ids use snake_case
 * JSON keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Account, contact, invoice and number may each be null; date and description are required.
 */
data class AddPayment(
    val type: PaymentType,
    @field:SerializedName("account_id")
    val accountId: Long?,
    @field:SerializedName("contact_id")
    val contactId: Long?,
    @field:SerializedName("invoice_id")
    val invoiceId: Long?,
    val number: Long?,
    val date: String,
    val description: String,
    val list: List<PaymentItemsList>,
){

}
