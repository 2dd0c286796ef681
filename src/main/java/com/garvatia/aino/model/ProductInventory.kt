/*
 * One product's inventory entry: a BigDecimal amount with a Long price and total, whose snake_case
 * JSON keys Gson maps.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class ProductInventory(
    @SerializedName("product_id")
    val productId: Long,
    val amount: BigDecimal,
    val price: Long,
    @SerializedName("total_price")
    val totalPrice: Long
)
