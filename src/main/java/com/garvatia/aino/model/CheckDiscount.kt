/*
 * Pairs a numeric id with a discount value held as text rather than as a number.
 */
package com.garvatia.aino.model

data class CheckDiscount(
    val id: Long,
    val discount: String
)
