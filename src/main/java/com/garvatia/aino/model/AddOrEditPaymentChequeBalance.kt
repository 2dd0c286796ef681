/*
 * Holds a payment cheque's fields, mapped to JSON keys by Gson.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin id maps to the cheque_id key; price is a Long.
 */
data class AddOrEditPaymentChequeBalance(
    @SerializedName("cheque_id")
    val id: Long?,
    @SerializedName("bank_id")
    val bankId: Long?,
    @SerializedName("due_date")
    val dueDate: String?,
    val price: Long,
    @SerializedName("pay_to")
    val payTo: String,
    val number: String
)
