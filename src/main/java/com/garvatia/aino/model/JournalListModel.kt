/*
 * Journal row record whose date, debtor and creditor may be null; only row_num can be changed
 * after construction.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class JournalListModel(
    var row_num: Long,
    val document_number: Long,  // Shomare Sanad
    val parent_id: Long,
    val account_name: String,
    val detail_name: String,
    val date: DateTime?,
    val debtor: Long?,
    val creditor: Long?,
    val description: String,
    val type: DocumentType,
)
