/*
 * Carries one ledger row: document, account and detail ids, nullable debtor and creditor amounts,
 * remain and diagnosis.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

/**
 * Not a data class; only row_num can be reassigned after construction.
 */
class LedgerListModel(
    var row_num: Long,
    val date: DateTime?,
    val document_id: Long,
    val document_number: Long,
    val account_id: Long,
    val product_id: Long,
    val contact_id: Long,
    val source_id: Long,
    val account_name: String,
    val detail_name: String,
    val description: String,
    val debtor: Long?,
    val creditor: Long?,
    val remain: Long,
    val diagnosis: DiagnosisType,
)
