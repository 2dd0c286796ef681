/*
 * Holds one transaction row: account and detail names, detail type, optional linked ids, and
 * nullable debtor and creditor values.
 */
package com.garvatia.aino.model

data class TransactionListModel(
    val account_id: Long,
    val product_id: Long?,
    val contact_id: Long?,
    val source_id: Long?,
    val account_name: String,
    val detail_name: String,
    val detail_type: DetailType,
    val debtor: Long?,
    val creditor: Long?,
    val description: String
)
