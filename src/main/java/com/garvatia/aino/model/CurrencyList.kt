/*
 * One currency entry in CurrencyData, holding an id and a name.
 */
package com.garvatia.aino.model

data class CurrencyList(
    val id: Long,
    val name: String
)
