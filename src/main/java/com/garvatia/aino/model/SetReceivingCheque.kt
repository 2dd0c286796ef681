/*
 * Pairs an id with a bank id, date and reference; Gson maps bankId to bank_id.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SetReceivingCheque(
    val id: Long,
    @SerializedName("bank_id") val bankId: Long,
    val date: String,
    val reference: String,
)
