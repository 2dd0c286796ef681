/*
 * Immutable product data for adding an invoice line: descriptions, type, unit price and main and
 * sub units.
 */
package com.garvatia.aino.model

data class ProductDetailsAddInvoiceModel(
    val name: String,
    val sale_description: String,
    val purchase_description: String,
    val type: ProductType,
    val image_name: Long,
    val unit_price: Long,
    val main_unit: String,
    val sub_unit: String
)
