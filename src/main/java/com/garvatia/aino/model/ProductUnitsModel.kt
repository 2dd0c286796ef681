/*
 * Pairs a main unit name with a sub unit name.
 */
package com.garvatia.aino.model

data class ProductUnitsModel(
    val main_unit: String,
    val sub_unit: String
)
