/*
 * Invoice line whose main_amount is a Double, while its unit and total prices are whole Long
 * values.
 */
package com.garvatia.aino.model

data class SubInvoiceDetailsModel(
    val product_id: Long?,
    val description: String,
    val main_amount: Double,
    val main_unit_price: Long,
    val total_price: Long,
    val accounting_code: Long,
    val name: String,
    val main_unit: String,
)
