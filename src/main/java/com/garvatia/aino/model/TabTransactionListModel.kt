package com.garvatia.aino.model

import qh.b_2

/**
 * The date is nullable, so rows must render without one.
 */
data class TabTransactionListModel(
    val description: String,
    val date: b_2?,
    val price: Long,
    val source_name: String,
    val source_image: String
)
