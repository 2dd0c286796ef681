/*
 * Holds a named price, like InvoicePriceList but without a type.
 */
package com.garvatia.aino.model

data class InvoicePricesList(
    val name : String,
    val price : Long,
)
