/*
 * Holds one transaction with a nullable Joda date and non-null description, price and source
 * fields.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class TabTransactionListModel(
    val description: String,
    val date: DateTime?,
    val price: Long,
    val source_name: String,
    val source_image: String
)
