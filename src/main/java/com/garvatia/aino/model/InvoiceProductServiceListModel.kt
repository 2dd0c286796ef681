/*
 * Holds one invoice product or service row; as a MultiItemEntity, its itemType lets a list adapter
 * choose the row layout.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class InvoiceProductServiceListModel(
    override val itemType: Int,
    val product_id: Long,
    val accounting_code: Long,
    val description: String,
    val amount: Double,
    val unit_price: Long,
    val unit_type: InvoiceUnitType,
    val main_unit: String,
    val sub_unit: String,
    val discount_price: Long,
    val tax_price: Long,
    val total_price: Long,
) : MultiItemEntity {
    /**
     * The itemType values: header rows use 0 and main rows use 1.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
