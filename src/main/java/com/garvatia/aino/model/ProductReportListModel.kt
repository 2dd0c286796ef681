/*
 * Carries one product's report fields as an immutable value; group_id is the only field allowed to
 * be null.
 */
package com.garvatia.aino.model

data class ProductReportListModel(
    val id: Long,
    val group_id: Long?,
    val accounting_code: Long,
    val name: String,
    val barcode: String,
    val group_name: String,
    val purchase_price: Long,
    val sales_price: Long,
    val main_unit: String,
    val sub_unit: String,
    val conversion_unit: Double,
)
