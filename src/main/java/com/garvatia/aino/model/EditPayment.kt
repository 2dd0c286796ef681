/*
 * Immutable payment edit data; SerializedName maps the snake_case account and contact JSON keys
 * onto camelCase properties.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class EditPayment(
    val id: Long,
    @SerializedName("account_id")
    val accountId: Long?,
    @SerializedName("contact_id")
    val contactId: Long?,
    val number: Long?,
    val date: String,
    val description: String,
    val list: List<PaymentItemsList>
)
