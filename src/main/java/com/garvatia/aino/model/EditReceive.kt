/*
 * Same shape as the payment edit data, with nullable account, contact and number, and
 * ReceiveItemsList entries.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class EditReceive(
    val id: Long,
    @SerializedName("account_id")
    val accountId: Long?,
    @SerializedName("contact_id")
    val contactId: Long?,
    val number: Long?,
    val date: String,
    val description: String,
    val list: List<ReceiveItemsList>
)
