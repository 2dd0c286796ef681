/*
 * Holds one account row with debtor and creditor totals for circulation and balance.
 */
package com.garvatia.aino.model

/**
 * Only row_num is mutable.
 */
data class ExplorerAccountsListModel (
    var row_num: Long,
    val id: Long,
    val name: String,
    val circulation_debtor: Long,
    val circulation_creditor: Long,
    val balance_debtor: Long,
    val balance_creditor: Long
        )
