package com.garvatia.aino.model

/**
 * Display data for a bank: name, image string and two colors.
 */
data class BankListModel(
    val name: String,
    val image: String,
    val color: String,
    val color2: String,
)
