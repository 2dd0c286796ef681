/*
 * Holds one balance row for a multi-item adapter, where itemType chooses between the header and
 * main row kinds.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OperationBalanceListModel(
    override val itemType: Int,
    val id: Long,
    val account_id: Long,
    val name: String,
    val price: Long,
) : MultiItemEntity {
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
