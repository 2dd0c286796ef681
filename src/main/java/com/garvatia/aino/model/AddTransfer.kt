/*
 * Carries an origin and a destination id with price, description, references and wage prices; Gson
 * maps each snake_case key to its camelCase property.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class AddTransfer(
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
