/*
 * Gson record shaped like PassReceivedCheque without sourceId; wage_price maps to wagePrice.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class PassReceivingCheque(
    val id: Long,
    val date: String,
    @SerializedName("wage_price")
    val wagePrice: Long,
    val reference: String,
)
