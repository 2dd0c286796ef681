/*
 * Holds one subscription plan decoded by Gson. The annotated fields read snake_case JSON keys,
 * while id, name, price and color match keys by their own names.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class SubscribeList(
    val id: Long,
    val name: String,
    @SerializedName("tax_price") val taxPrice: Long,
    @SerializedName("month_price") val monthPrice: Long,
    @SerializedName("original_price") val originalPrice: Long,
    val price: Long,
    @SerializedName("total_price") val totalPrice: Long,
    @SerializedName("month_count") val monthCount: Int,
    val color: String
)
