/*
 * Pairs a product id with its barcode and purchase price as one value.
 */
package com.garvatia.aino.model

data class ProductIdBarcodeModel(
    val id: Long,
    val barcode: String,
    val purchase_price: Long
)
