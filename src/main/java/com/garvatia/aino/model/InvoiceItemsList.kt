/*
 * Holds one invoice line item; Gson maps the snake_case keys given in @SerializedName, while
 * unannotated fields use their Kotlin names.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Amount, discount price, discount percent, tax and total are var, so they can be changed after
 * construction.
 */
data class InvoiceItemsList(
    @SerializedName("product_id") val productId: Long,
    val productType: ProductType,
    val productImage: Long,
    val description: String,
    @SerializedName("amount") var amount: BigDecimal,
    @SerializedName("unit_price") val unitPrice: Long,
    @SerializedName("unit_type") val unitType: InvoiceUnitType,
    val unitName: String,
    @SerializedName("discount_price") var discountPrice: Long,
    var discountPercent: Double,
    @SerializedName("tax_price") var taxPrice: Long,
    @SerializedName("total_price") var totalPrice: Long,
) : Serializable
