/*
 * Holds one product report row with ProductReportListModel's fields except conversion_unit, plus
 * stock and price figures; group_id and sub_inventory may be null.
 */
package com.garvatia.aino.model

data class ProductReportMapListModel(
    var row_num: Long,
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
    val balance: Double,
    val inventory: Double,
    val sub_inventory: Double?,
    val input: Double,
    val output: Double,
    val average: Long,
    val price: Long,
)
