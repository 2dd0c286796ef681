/*
 * Pairs a Long id with a String title as a data class.
 */
package com.garvatia.aino.model

data class OptionModel(
    val id: Long,
    val title: String
)
