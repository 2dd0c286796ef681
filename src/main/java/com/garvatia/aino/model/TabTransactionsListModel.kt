/*
 * Gives each list entry a row type, so that a multi-type BaseRecyclerViewAdapterHelper adapter can
 * tell header rows from main rows.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class TabTransactionsListModel(
    override val itemType: Int,
    val name: String,
    val image: String,
    val description: String,
    val date: DateTime?,
    val debtor: Long?,
    val creditor: Long?,
): MultiItemEntity {
    /**
     * These are the itemType values: 0 marks a header row and 1 a main row.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
