package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotation binds productId to the "product_id" key; token keeps its own name.
 */
class BazaarPayment(
    @SerializedName("product_id") val productId: String,
    val token: String,
)
