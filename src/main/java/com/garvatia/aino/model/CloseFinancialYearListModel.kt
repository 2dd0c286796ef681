/*
 * Immutable row pairing a name with a percentage and a price.
 */
package com.garvatia.aino.model

data class CloseFinancialYearListModel(
    val name: String,
    val percent: Double,
    val price: Long
)
