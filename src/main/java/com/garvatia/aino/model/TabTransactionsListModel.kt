package com.garvatia.aino.model

import o7.a_2
import qh.b_2

/**
 * itemType picks the row layout, HEADER_TYPE or MAIN_TYPE; debtor and creditor are nullable, so a
 * row may carry neither amount.
 */
data class TabTransactionsListModel(
    override val itemType: Int,
    val name: String,
    val image: String,
    val description: String,
    val date: b_2?,
    val debtor: Long?,
    val creditor: Long?,
): a_2 {
    companion object {
        const val HEADER_TYPE = 0
        const val MAIN_TYPE = 1
    }
}
