/*
 * Wraps a nullable product id, which Gson maps to the "product_id" JSON key.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class ProductId(
    @SerializedName("product_id")
    val id: Long?
)
