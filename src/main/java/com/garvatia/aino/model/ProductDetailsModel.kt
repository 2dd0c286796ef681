/*
 * Immutable full product record: codes, main and sub units with a Double conversion_unit, Long
 * sale and purchase prices, descriptions, group and Double inventory.
 */
package com.garvatia.aino.model

data class ProductDetailsModel(
    val accounting_code: Long,
    val name: String,
    val type: ProductType,
    val image_name: Long,
    val main_unit: String,
    val sub_unit: String,
    val conversion_unit: Double,
    val code: String,
    val barcode: String,
    val sales_price: Long,
    val sale_description: String,
    val purchase_price: Long,
    val purchase_description: String,
    val description: String,
    val group_name: String,
    val inventory: Double
)
