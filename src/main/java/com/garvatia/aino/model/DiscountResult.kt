/*
 * Three non-null Long prices that Gson maps from the snake_case JSON keys discount_price,
 * tax_price and total_price.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class DiscountResult(
    @SerializedName("discount_price")
    val discountPrice: Long,
    @SerializedName("tax_price")
    val taxPrice: Long,
    @SerializedName("total_price")
    val totalPrice: Long,
)
