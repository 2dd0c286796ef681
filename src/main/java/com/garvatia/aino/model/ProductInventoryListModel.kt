/*
 * Holds a Double main amount together with a Long main unit price.
 */
package com.garvatia.aino.model

data class ProductInventoryListModel(
    val main_amount: Double,
    val main_unit_price: Long
)
