/*
 * A row for a multi-type list adapter. itemType, required by MultiItemEntity, marks the row as
 * HEADER_TYPE or MAIN_TYPE. The other fields hold the product's codes, names, prices, units, type,
 * stock and pinned or hidden flags.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ProductListModel(
    override val itemType: Int,
    val id: Long,
    val group_id: Long?,
    val accounting_code: Long,
    val name: String,
    val code: String,
    val barcode: String,
    val group_name: String,
    val purchase_price: Long,
    val sales_price: Long,
    val main_unit: String,
    val sub_unit: String,
    val image_name: Long,
    val type: ProductType,
    val inventory: Double,
    val is_pinned: Boolean,
    val is_hidden: Boolean
) : MultiItemEntity {
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
