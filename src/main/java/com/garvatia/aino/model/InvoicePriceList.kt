/*
 * Pairs a named price with its InvoicePriceType category.
 */
package com.garvatia.aino.model

data class InvoicePriceList(
    val name: String,
    val price: Long,
    val type: InvoicePriceType
)
