/*
 * Holds one financial period: id, title, nullable start and end dates, and a closed flag.
 */
package com.garvatia.aino.model

data class FinancialListModel (
    val id: Long,
    val title: String,
    val start_date: String?,
    val end_date: String?,
    val is_closed: Boolean
)
