/*
 * Holds one integer tax value as a data class.
 */
package com.garvatia.aino.model

data class UpdateFinancial(
    val tax:Int,
)
