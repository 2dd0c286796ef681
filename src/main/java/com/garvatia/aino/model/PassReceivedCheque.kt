/*
 * Gson-mapped record of one received cheque; the source_id and wage_price JSON keys fill camelCase
 * properties.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class PassReceivedCheque(
    val id: Long,
    @SerializedName("source_id")
    val sourceId: Long,
    val date: String,
    @SerializedName("wage_price")
    val wagePrice: Long,
    val reference: String,
)
