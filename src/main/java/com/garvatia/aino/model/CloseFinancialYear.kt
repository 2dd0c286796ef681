/*
 * Holds data for closing a financial year, mapped by Gson to snake_case keys; totals, profit flag
 * and account stay mutable.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Start and end dates are raw strings with no parsing here, and accountId may be null.
 */
data class CloseFinancialYear(
    @SerializedName("total_price")
    var totalPrice: Long,
    @SerializedName("is_profit")
    var isProfit: Boolean,
    @SerializedName("total_tax")
    var totalTax: Long,
    @SerializedName("total_accumulated")
    var totalAccumulated: Long,
    @SerializedName("account_id")
    var accountId: Long?,
    @SerializedName("financial_year_title")
    val financialYearTitle: String,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("warehouse_evaluation_method")
    val warehouseEvaluationMethod: WarehouseEvaluationMethod,
)
