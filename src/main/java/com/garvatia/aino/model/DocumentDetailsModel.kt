/*
 * Immutable document record with Long debtor and creditor values, a draft flag, a type and a
 * nullable Joda DateTime.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class DocumentDetailsModel(
    val description: String,
    val debtor: Long,
    val creditor: Long,
    val number: Long,
    val is_draft: Boolean,
    val type: DocumentType,
    val date: DateTime?,
)
