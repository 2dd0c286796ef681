/*
 * Holds a financial year's title, start date and end date as strings, mapped by Gson to snake_case
 * keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class UpdateFinancialYear(
    @SerializedName("financial_year_title")
    val financialYearTitle: String,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String
)
