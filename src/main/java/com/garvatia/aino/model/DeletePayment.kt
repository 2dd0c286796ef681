/*
 * Gson payload holding a nullable payment id under JSON key "payment_id".
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class DeletePayment(
    @SerializedName("payment_id")
    val id: Long?,
)
