/*
 * Carries one editable transfer from an origin to a destination, with a reference and wage price
 * for each side, mapped to JSON by Gson.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Only number and date are nullable, and date is kept as plain text.
 */
data class EditTransfer(
    val id: Long,
    val number: Long?,
    @SerializedName("origin_id")
    val originId: Long,
    @SerializedName("destination_id")
    val destinationId: Long,
    val price: Long,
    val description: String,
    @SerializedName("origin_reference")
    val originReference: String,
    @SerializedName("destination_reference")
    val destinationReference: String,
    @SerializedName("origin_wage_price")
    val originWagePrice: Long,
    @SerializedName("destination_wage_price")
    val destinationWagePrice: Long,
    val date: String?
)
