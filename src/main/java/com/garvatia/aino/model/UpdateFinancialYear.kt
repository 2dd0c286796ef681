package com.garvatia.aino.model

import j9.b_2

/**
 * The annotations give the JSON field names, so the Kotlin property names can change freely.
 */
data class UpdateFinancialYear(
    @b_2("financial_year_title")
    val financialYearTitle: String,
    @b_2("start_date")
    val startDate: String,
    @b_2("end_date")
    val endDate: String
)
