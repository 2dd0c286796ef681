/*
 * Immutable row that pairs an amount, a unit price and price adjustments with an InvoiceType and a
 * Joda-Time DateTime; product_id may be null.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class IncomeStatementListModel(
    val product_id: Long?,
    val main_amount: Double,
    val main_unit_price: Long,
    val discount_price: Long,
    val additions_price: Long,
    val deductions_price: Long,
    val type: InvoiceType,
    val date: DateTime,
)
