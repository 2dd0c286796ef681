/*
 * Holds one non-null message string and no other state.
 */
package com.garvatia.aino.model

data class DiscountError(
    val message: String,
)
