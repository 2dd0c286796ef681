/*
 * One document line with its account, detail, debtor or creditor amount and description; only
 * row_num can change.
 */
package com.garvatia.aino.model

data class SubDocumentListModel(
    var row_num: Long,
    val account_name: String,
    val detail_name: String,
    val debtor: Long?,
    val creditor: Long?,
    val description: String
)
