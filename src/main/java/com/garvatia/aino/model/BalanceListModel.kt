/*
 * Holds balance-sheet figures as Long amounts in three groups (assets, debts, capital), each group
 * followed by its own sum field.
 */
package com.garvatia.aino.model

data class BalanceListModel(
    val bank: Long,
    val cash: Long,
    val wallet: Long,
    val inventory: Long,
    val debtors: Long,
    val receivableDocuments: Long,
    val documentsInReceipt: Long,
    val otherAssets: Long,
    val sumAssets: Long,
    val creditors: Long,
    val payableDocuments: Long,
    val otherDebts: Long,
    val sumDebts: Long,
    val capital: Long,
    val legalReserves: Long,
    val profitOrLoss: Long,
    val sumCapital: Long

)
